/*
 * Base class for request and response executors: a caller stores mRequest and mCallback, then run
 * passes the stored request, which may be null, to the subclass's execute.
 */
package com.fenrorex.universal.execute

abstract class IExecute<Q : IExecute.IRequest, R : IExecute.IResponse> {

    var mCallback: ICallback<R>? = null
    var mRequest: Q? = null

    abstract fun execute(request: Q?)

    internal fun run() {
        execute(mRequest)
    }

    interface IRequest
    interface IResponse
    interface ICallback<C> {
        fun onSuccess(response: C)
        fun onError(code: Int)
    }
}
