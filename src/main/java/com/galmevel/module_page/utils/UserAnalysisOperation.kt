/*
 * Contract for receiving UserOperationData passed in by callers for analysis.
 */
package com.galmevel.module_page.utils

interface UserAnalysisOperation{
    fun setData(userOperationData: UserOperationData)
}
