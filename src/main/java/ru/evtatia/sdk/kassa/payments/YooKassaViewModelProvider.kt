/*
 * The payments SDK's view-model provider: the view model stored under a key, made by the factory
 * when the store has none. Hands on to ViewModelProvider.
 */
package androidx.lifecycle

class YooKassaViewModelProvider(private val store: ViewModelStore, private val factory: ViewModelProvider.Factory) {

    fun <T : ViewModel> get(key: String, modelClass: Class<T>): T = ViewModelProvider(store, factory)[key, modelClass]
}
