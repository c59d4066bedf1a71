/*
 * Screen that lists the pickup points of one freight group, received as a JSON string extra. On
 * create it parses the group and asks the presenter to load the points, then feeds them to the
 * adapter. Tapping a row opens the detail screen for a result. A RESULT_OK from that screen closes
 * this list too, returning the user past both screens.
 */
package br.com.mibevel.checkout.pickuppoint.presentation.select

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import br.com.mibevel.checkout.R
import br.com.mibevel.checkout.pickuppoint.presentation.select.detail.SelectPickUpPointDetailActivity
import br.com.mibevel.provider.model.FreightByGroup
import br.com.mibevel.redirect.model.RedirectWithAnimation
import br.com.mibevel.utils.ui.MibevelBaseActivity

import com.google.gson.Gson

import pickuppoint.PickUpPoint

class SelectPickUpPointActivity : MibevelBaseActivity(), PickupPointSelectView, SelectPickUpPointAdapter.PointClickListener {

    companion object {
        private const val REQUEST_CODE_DETAILS = 756
    }

    /**
     * The lookup is lazy, so it only works after setContentView. onCreate touches it only after
     * inflating the layout.
     */
    private val pointList by lazy { findViewById<RecyclerView>(R.id.pickup_points_recyclerview) }
    private val adapter by lazy { SelectPickUpPointAdapter(this) }

    /**
     * The presenter is created with this activity as its view, before onCreate runs. It only calls
     * the view back after loadPoints.
     */
    private var presenter = PickUpPointPresenter(this)

    override fun showPickupPoints(points: List<PickUpPoint>) {
        adapter.setPoints(points)
    }

    override fun onPointClick(point: PickUpPoint, animation: RedirectWithAnimation) {
        val i = Intent(context, SelectPickUpPointDetailActivity::class.java)
        ui.IntentExtras.put(i, "ExtraPickUpPoint", point)
        // The raw JSON string is forwarded unchanged, so the detail screen gets the same group
        // this screen parsed.
        i.putExtra("ExtraFreightByGroup", intent.getStringExtra("ExtraFreightByGroup"))

        animation.putAnimationExtras(i)
        configureTransition()
        startActivityForResult(i, REQUEST_CODE_DETAILS, animation.buildTransitionBundle(this))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mibevel_activity_select_pickup_point)

        setDisplayHomeAsUpEnabled(true)
        setTitle(R.string.pickup_point_edit_button)

        pointList.layoutManager = LinearLayoutManager(context)
        pointList.adapter = adapter

        // A missing extra becomes an empty string, for which Gson returns null. Malformed JSON
        // throws and is also turned into null.
        val freightByGroup = try {
            Gson().fromJson<FreightByGroup>(intent.getStringExtra("ExtraFreightByGroup") ?: "", FreightByGroup::class.java)
        } catch (e: Exception) {
            null
        }

        // Without a group there is nothing to list, so the screen closes. Returning early also
        // keeps loadPoints from running.
        if (freightByGroup == null) {
            finish()
            return
        }

        presenter.loadPoints(freightByGroup)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_CODE_DETAILS) {
            // Any other result, such as the user backing out of the detail screen, leaves the list
            // open for another choice.
            if (resultCode == Activity.RESULT_OK) {
                finish()
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }
}
