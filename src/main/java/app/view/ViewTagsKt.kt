package app.view

import android.view.View
import android.view.ViewGroup
import androidx.core.view.allViews
import androidx.core.view.children

/**
 * Chama vclear no estado de tag desta view e de todas as descendentes,
 * criando o estado quando ainda não existe.
 */
fun View.clearTreeTags() = allViews.forEach {
    (it.getTag(R.id.app_view_tag) as ViewTagState?
        ?: ViewTagState().also { state ->
            it.setTag(R.id.app_view_tag, state)
        }).vclear()
}

/**
 * Chama vclear no estado de tag de cada filho direto deste grupo,
 * criando o estado quando ainda não existe.
 */
fun ViewGroup.clearGroupTags() = children.forEach {
    (it.getTag(R.id.app_view_tag) as ViewTagState?
        ?: ViewTagState().also { state ->
            it.setTag(R.id.app_view_tag, state)
        }).vclear()
}
