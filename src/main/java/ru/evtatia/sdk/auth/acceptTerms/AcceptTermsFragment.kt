/*
 * The accept-terms screen: a text and an accept button for the process named in its arguments.
 * It shows the view model's states and opens the next screen of an accepted process.
 */
package ru.evtatia.sdk.auth.acceptTerms

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import ru.evtatia.sdk.auth.Config
import ru.evtatia.sdk.auth.R
import ru.evtatia.sdk.auth.acceptTerms.impl.AcceptTermsViewModelFactory
import ru.evtatia.sdk.auth.router.ProcessMapper
import ru.evtatia.sdk.auth.router.Router
import ru.evtatia.sdk.auth.utils.ResourceMapper
import ru.evtatia.sdk.march.FeatureViewModel

/**
 * Has no no-argument constructor, so the system can recreate it only through a FragmentFactory
 * that supplies these dependencies.
 */
internal class AcceptTermsFragment(
    private val viewModelFactory: AcceptTermsViewModelFactory,
    val config: Config,
    private val router: Router,
    private val processMapper: ProcessMapper,
    private val resourceMapper: ResourceMapper
) : Fragment() {

    /**
     * Holds the two collectors; it is created in onCreateView and cancelled in onDestroyView, so
     * collection lasts only as long as the view.
     */
    private var scope: CoroutineScope? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The provider is asked for the raw FeatureViewModel class, so the generic types are cast
        // unchecked; the factory must build a model with these state and action types.
        @Suppress("UNCHECKED_CAST")
        val viewModel = ViewModelProvider(this, viewModelFactory)[FeatureViewModel::class.java]
            as FeatureViewModel<AcceptTerms.State, AcceptTerms.Action, Any>
        val context = requireContext()
        val text = TextView(context)
        val button = Button(context).apply {
            setText(R.string.auth_accept_terms)
            setOnClickListener {
                // The process id is read at click time; a missing arguments bundle or missing key
                // throws here.
                viewModel.dispatch(AcceptTerms.Action.Accept(requireArguments().getString(ARG_PROCESS_ID)!!))
            }
        }
        // Main.immediate runs updates at once when already on the main thread, and keeps every
        // view change on that thread.
        scope = CoroutineScope(Dispatchers.Main.immediate).apply {
            launch {
                // Any state but Progress enables the button, and any non-error state clears the
                // text.
                viewModel.states().collect { state ->
                    button.isEnabled = state != AcceptTerms.State.Progress
                    text.text = if (state is AcceptTerms.State.Error) resourceMapper.map(state.failure) else ""
                }
            }
            launch {
                // One navigation per ShowProcess effect; other effects do nothing.
                viewModel.effects().collect { effect ->
                    if (effect is AcceptTerms.Effect.ShowProcess) router.navigateTo(processMapper.map(effect.process))
                }
            }
        }
        // Vertical order puts the error text above the button.
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(text)
            addView(button)
        }
    }

    /**
     * Cancelling before super stops both collectors, so no state or effect touches the views of a
     * destroyed layout.
     */
    override fun onDestroyView() {
        scope?.cancel()
        super.onDestroyView()
    }

    companion object {
        /**
         * Argument key the caller must set to the process id before the button is pressed.
         */
        const val ARG_PROCESS_ID = "processId"
    }
}
