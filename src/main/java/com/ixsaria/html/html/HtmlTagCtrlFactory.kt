/*
 * Process-wide registry of custom HTML tags: the application registers a handler class per tag
 * name, and whatever renders the app's HTML text asks for a new handler per tag it meets. A name
 * registered again keeps only the last class.
 */
package com.ixsaria.html.html

class HtmlTagCtrlFactory private constructor() {
    private val handlerCtrls = HashMap<String, Class<out TagHandlerCtrl>>()

    fun addHandlerCtrl(tag: String, handlerCtrl: Class<out TagHandlerCtrl>) {
        handlerCtrls[tag] = handlerCtrl
    }

    /** A new handler for the tag, or null when no class is registered for it. */
    fun createHandlerCtrl(tag: String): TagHandlerCtrl? =
        handlerCtrls[tag]?.getDeclaredConstructor()?.newInstance()

    companion object {
        private val instance = HtmlTagCtrlFactory()

        @JvmStatic
        fun getInstance(): HtmlTagCtrlFactory = instance
    }
}
