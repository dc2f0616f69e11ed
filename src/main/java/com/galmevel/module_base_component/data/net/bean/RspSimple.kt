/*
 * Holds only an error code, which stays -1 unless set.
 */
package com.galmevel.module_base_component.data.net.bean

data class RspSimple(var err_code: Int? = -1)
