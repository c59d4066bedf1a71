/*
 * Wraps a Kotlin lambda as a Play Tasks OnSuccessListener and passes the task result to it
 * unchanged.
 */
package br.com.mibevel.base

import com.google.android.gms.tasks.OnSuccessListener

class SuccessCallbackAdapter(val callback: (Any?) -> Unit) : OnSuccessListener<Any?> {

  override fun onSuccess(result: Any?) {
    callback(result)
  }
}
