/*
 * Exposes MusicBoardView.canvasBitmap as a Kotlin mutable property reference bound to one view, so
 * reading or writing through the reference reads or replaces that view's layer bitmap. get and set
 * cast the bound receiver back to the view. name, owner and signature describe the property for
 * reflection.
 */
package com.lanrerix.common.widget.musicboard

import android.graphics.Bitmap
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.reflect.KDeclarationContainer
import kotlin.jvm.internal.Reflection

// MusicBoardView.canvasBitmap 的可变属性引用
private class CanvasBitmapProperty(view: MusicBoardView): MutablePropertyReference0(view) {
    override fun get() = (receiver as MusicBoardView).canvasBitmap
    override fun set(value: Any?) {
        (receiver as MusicBoardView).canvasBitmap = value as Bitmap?
    }

    override val name: String
        get() = "canvasBitmap"

    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(MusicBoardView::class.java)

    /**
     * Must match the JVM descriptor of the canvasBitmap getter; if the property is renamed or
     * changes type, update this string and name.
     */
    override fun getSignature(): String = "getCanvasBitmap()Landroid/graphics/Bitmap;"
}
