/*
 * Holds a titled list of function entries, with a default title.
 */
package com.ralbetec.jalnoren.debug.core.model

class FunGroup {

    var title = "未命名"

    var items: MutableList<FunModelBean> = arrayListOf()

}
