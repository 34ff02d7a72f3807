package app.core.net.observer

import com.dalritor.net.entity.ResultData
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * Turns a ResultData into onSuccess, or onError for a failure code or a failed request.
 */
abstract class BaseObserver<T> : Observer<ResultData<T>> {
    abstract fun onSuccess(result: ResultData<T>)

    abstract fun onError(result: ResultData<T>)

    override fun onSubscribe(d: Disposable) {}

    override fun onNext(result: ResultData<T>) {
        if (result.isSuccess()) onSuccess(result) else onError(result)
    }

    override fun onError(e: Throwable) {
        val result = ResultData<T>()
        result.code = -1
        result.msg = e.message ?: e.javaClass.simpleName
        onError(result)
    }

    override fun onComplete() {}
}
