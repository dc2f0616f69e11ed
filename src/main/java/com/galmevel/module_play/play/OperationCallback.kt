/*
 * Callback contract for an action, a dismissal, submitted text and an integer layout code.
 */
package com.galmevel.module_play.play

interface OperationCallback {
  fun onAction()

  fun onDismiss()

  fun onTextInput(text: String)

  fun onActionCode(layout: Int)
}
