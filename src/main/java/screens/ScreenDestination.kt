package screens

import androidx.fragment.app.Fragment
import com.github.terrakok.cicerone.androidx.FragmentScreen

/**
 * A screen made by creator, keyed by the fragment's class unless a key is given.
 */
fun ScreenDestination(key: String? = null, creator: () -> Fragment): FragmentScreen =
    FragmentScreen(key) { creator() }
