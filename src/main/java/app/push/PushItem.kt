/*
 * Holds one push notification's title, message, payload and integer date.
 */
package app.push

data class PushItem (

    var title: String?,

    var message: String?,

    var push: Any?,

    val date: Int
)
