/*
 * Completion listener with no payload, only a success and a failure callback.
 */
package com.obtevia.lawyer.interfac

interface ResultCall {
    fun success()
    fun failed()
}
