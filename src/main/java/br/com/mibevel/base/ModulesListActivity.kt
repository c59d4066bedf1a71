/*
 * Diagnostic screen listing app information and the app's modules. A RecyclerView adapter shows
 * one header row with the build hash, the cart id and a switch reflecting whether the service URL
 * contains "homolog". It is followed by one row per ModuleName value, whose switch shows the
 * ModuleRegistry state. Tapping the build hash or the cart id copies that text to the clipboard. A
 * "Crash" toolbar item opens a warning dialog whose positive button throws an exception and whose
 * secondary button dismisses it.
 */
package br.com.mibevel.base

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder

import br.com.mibevel.base.utils.MibevelUtils
import br.com.mibevel.cart.manager.CartManager
import br.com.mibevel.controller.enumeration.ModuleName
import br.com.mibevel.service.singleton.MibevelServiceConfig
import br.com.mibevel.utils.ui.MibevelBaseActivity
import br.com.mibevel.utils.ui.dialog.MibevelDialog
import modules.ModuleRegistry

class ModulesListActivity : MibevelBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_modules_list)

        val recycler = findViewById<RecyclerView>(R.id.rv_modules_list)

        recycler.layoutManager = LinearLayoutManager(this)
        recycler.adapter = ModuleListAdapter(this)

        setDisplayHomeAsUpEnabled(true)
        title = "App Modules"
    }

    /**
     * Adds the Crash item, always shown on the toolbar. Returning true displays the menu, even
     * when menu is null and nothing was added.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menu?.add("Crash")?.apply {
            setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS)
            setIcon(tintNavigationIcon(R.drawable.ic_baseline_bug_report_24))
            setOnMenuItemClickListener(MenuActionListener(this@ModulesListActivity))
        }

        return true
    }

    override fun onPause() {
        super.onPause()
        // Hides any open soft keyboard each time the screen is paused.
        MibevelUtils.hideSoftKeyboard(this, toolbar)
    }

    companion object {
        /**
         * View type of the single row at position 0; every module row uses 1.
         */
        const val TYPE_HEADER = 0

        @JvmStatic
        fun showCrashDialog(activity: ModulesListActivity, item: MenuItem) = MenuActionListener(activity).onMenuItemClick(item)

        /**
         * Inside run, this is the activity, so the dialog and its close listener are tied to it.
         */
        private class MenuActionListener(val context: ModulesListActivity) : MenuItem.OnMenuItemClickListener {
            override fun onMenuItemClick(item: MenuItem): Boolean {
                context.run {
                    val dialog = MibevelDialog(context, MibevelDialog.Type.WARNING)
                    dialog.setTitleText("Quebrar o aplicativo?")
                    dialog.setMessageText("Essa operação é irreversível")
                    dialog.setPositiveButtonTextRes(R.string.dialog_crash_action)
                    // Either click entry throws, and the exception is not caught here, so pressing
                    // the button ends the app.
                    dialog.setPositiveButtonListener(CrashClickListener())
                    dialog.setSecondaryButtonTextRes(R.string.dialog_close_text)
                    // Both click entries of this listener only dismiss the dialog.
                    dialog.setSecondaryButtonListener(MultiActionClickListener(0, this, dialog))
                    dialog.show()
                }
                return true
            }
        }

        private class CrashClickListener : View.OnClickListener, DialogInterface.OnClickListener {
            override fun onClick(view: View?) {
                throw Exception("Menu Crash Triggered")
            }

            override fun onClick(dialogInterface: DialogInterface?, which: Int) {
                throw Exception("Menu Crash Triggered")
            }
        }

        private class MultiActionClickListener(val actionId: Int, val context: ModulesListActivity, val dialog: MibevelDialog): View.OnClickListener, DialogInterface.OnClickListener {
            override fun onClick(view: View?) {
                dialog.dismiss()
            }

            override fun onClick(dialogInterface: DialogInterface?, which: Int) {
                dialog.dismiss()
            }
        }

        /**
         * The text is read from the view when clicked, so the copy follows the latest bind. The
         * same clip label is used for the cart id.
         */
        private class ActionClickListener(val view: TextView, val actionId: Int) : View.OnClickListener {
            override fun onClick(clickedView: View?) {
                val clipboard: ClipboardManager = view.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clip: ClipData = ClipData.newPlainText("app.buildHash", view.text)
                clipboard.setPrimaryClip(clip)

                Toast.makeText(view.context, "Buildhash copiado para o clipboard", Toast.LENGTH_SHORT).show()
            }
        }

        /**
         * Rows are the header plus one per ModuleName value. With 5 values there are 6 rows, and
         * position 3 shows values()[2].
         */
        private class ModuleListAdapter(private val appContext: Context) : RecyclerView.Adapter<ViewHolder>() {
            override fun getItemCount(): Int {
                return ModuleName.values().size + 1
            }

            override fun getItemViewType(position: Int): Int {
                return if (position == 0) {
                    TYPE_HEADER
                } else {
                    1
                }
            }

            /**
             * Inflates with the activity passed in rather than parent.context. attachToRoot is
             * false because the RecyclerView adds the view itself.
             */
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
                val context = appContext

                return if (viewType == TYPE_HEADER) {
                    val view = LayoutInflater.from(context)
                            .inflate(R.layout.item_app_info, parent, false)

                    HeaderViewHolder(view)
                } else {
                    val view = LayoutInflater.from(context)
                            .inflate(R.layout.item_module_switcher, parent, false)

                    ModuleViewHolder(view)
                }
            }

            override fun onBindViewHolder(holder: ViewHolder, position: Int) {
                if (holder is HeaderViewHolder) {
                    val buildHash = MibevelServiceConfig.buildHash
                    // The underline covers the whole text, marking it as tappable to copy.
                    holder.buildHashView.text = SpannableString(buildHash).apply {
                        setSpan(UnderlineSpan(), 0, buildHash?.length ?: 0, 0)
                    }

                    val cartId = CartManager.getCartId()
                    holder.cartView.text = SpannableString(cartId).apply {
                        setSpan(UnderlineSpan(), 0, cartId.length, 0)
                    }

                    // Checked only when the URL contains "homolog" anywhere; a null URL leaves it
                    // unchecked.
                    holder.homologSwitch.isChecked = MibevelServiceConfig.url?.contains("homolog") ?: false

                } else if (holder is ModuleViewHolder) {
                    // position - 1 skips the header row, so position 1 maps to the first
                    // ModuleName value.
                    val module = ModuleName.values()[position - 1]

                    // Drops the 8-character "MIBEVEL_" prefix, so "MIBEVEL_X" is shown as "X".
                    if (module.type.startsWith("MIBEVEL_")) {
                        holder.nameView.text = module.type.substring(8)
                    } else {
                        holder.nameView.text = module.type
                    }

                    // Set on every bind because recycled holders keep the previous row's switch
                    // state.
                    holder.enabledSwitch.isChecked = ModuleRegistry.isEnabled(module)
                }
            }

            private class HeaderViewHolder internal constructor(view: View) : ViewHolder(view) {
                val buildHashView: TextView = view.findViewById(R.id.tv_a_header_buildhash)

                val cartView: TextView = view.findViewById(R.id.tv_a_header_cartid)

                val homologSwitch: Switch = view.findViewById(R.id.sw_a_header_homolog)

                /**
                 * Listeners are attached once per holder. ActionClickListener reads the current
                 * text at click time, so rebinding needs no new listener.
                 */
                init {
                    buildHashView.setOnClickListener(ActionClickListener(buildHashView, 0))
                    cartView.setOnClickListener(ActionClickListener(cartView, 0))
                }
            }

            private class ModuleViewHolder internal constructor(itemView: View) : ViewHolder(itemView) {
                val nameView: TextView = itemView.findViewById(R.id.tv_m_sw_name)

                val enabledSwitch: Switch = itemView.findViewById(R.id.sw_m_sw_enabled)
            }
        }
    }
}
