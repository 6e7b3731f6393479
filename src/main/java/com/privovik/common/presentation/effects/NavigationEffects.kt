package com.privovik.common.presentation.effects

import com.github.terrakok.cicerone.Router
import com.github.terrakok.cicerone.Screen
import com.github.terrakok.cicerone.androidx.FragmentScreen
import com.privovik.mvu.v2.Effekt

class NavigationEffects {

    class NavigateTo<Deps, Msg>(
        screen: Screen,
        clearContainer: Boolean = true,
        routerProvider: Deps.() -> Router
    ) : Effekt<Deps, Msg> {
        /**
         * The router is resolved from deps each time the effect runs, not when it is built, so the
         * effect holds no router of its own.
         */
        private val effect = Effekt.builder<Deps, Msg>().invoke { deps ->
            deps.routerProvider().navigateTo(screen.withClearContainer(clearContainer))
        }

        override fun getEffect() = effect.block
    }

    class Replace<Deps, Msg>(
        screen: Screen,
        routerProvider: Deps.() -> Router
    ) : Effekt<Deps, Msg> {
        private val effect = Effekt.builder<Deps, Msg>().invoke { deps ->
            val router = deps.routerProvider()
            // Swaps the current screen without going back first.
            router.replaceScreen(screen)
        }

        override fun getEffect() = effect.block
    }

    class Exit<Deps, Msg>(
        routerProvider: Deps.() -> Router
    ) : Effekt<Deps, Msg> {
        private val effect = Effekt.builder<Deps, Msg>().invoke { deps ->
            val router = deps.routerProvider()
            router.exit()
        }

        override fun getEffect() = effect.block
    }

    class BackToRoot<Deps, Msg>(
        routerProvider: Deps.() -> Router
    ) : Effekt<Deps, Msg> {
        private val effect = Effekt.builder<Deps, Msg>().invoke { deps ->
            val router = deps.routerProvider()
            // No target screen: go back to the root
            router.backTo(null)
        }

        override fun getEffect() = effect.block
    }

    class BackTo<Deps, Msg>(
        screen: Screen,
        routerProvider: Deps.() -> Router
    ) : Effekt<Deps, Msg> {
        private val effect = Effekt.builder<Deps, Msg>().invoke { deps ->
            val router = deps.routerProvider()
            // Returns to the given screen instead of the root.
            router.backTo(screen)
        }

        override fun getEffect() = effect.block
    }

    class FinishChain<Deps, Msg>(
        routerProvider: Deps.() -> Router
    ) : Effekt<Deps, Msg> {
        private val effect = Effekt.builder<Deps, Msg>().invoke { deps ->
            val router = deps.routerProvider()
            // Goes back to the root and finishes it, in one batch.
            router.finishChain()
        }

        override fun getEffect() = effect.block
    }

    class NewChain<Deps, Msg>(
        screens: Array<Screen>,
        routerProvider: Deps.() -> Router
    ) : Effekt<Deps, Msg> {
        private val effect = Effekt.builder<Deps, Msg>().invoke { deps ->
            val router = deps.routerProvider()
            // Every screen is forwarded as it is, unlike NewRootChain, where showOnlyTopScreenView
            // decides; the screens open in array order as one batch.
            router.newChain(*screens)
        }

        override fun getEffect() = effect.block
    }

    /**
     * Goes back to the root, makes the first screen the new root and forwards to the rest.
     */
    class NewRootChain<Deps, Msg>(
        screens: Array<Screen>,
        showOnlyTopScreenView: Boolean = true,
        routerProvider: Deps.() -> Router
    ) : Effekt<Deps, Msg> {
        private val effect = Effekt.builder<Deps, Msg>().invoke { deps ->
            val router = deps.routerProvider()
            // Only the first screen replaces the root; with an empty array the chain just goes back
            // to the root.
            router.newRootChain(*screens.mapIndexed { index, screen ->
                if (index == 0) screen else screen.withClearContainer(showOnlyTopScreenView)
            }.toTypedArray())
        }

        override fun getEffect() = effect.block
    }

    class NewRoot<Deps, Msg>(
        screen: Screen,
        routerProvider: Deps.() -> Router
    ) : Effekt<Deps, Msg> {
        private val effect = Effekt.builder<Deps, Msg>().invoke { deps ->
            deps.routerProvider().newRootScreen(screen)
        }

        override fun getEffect() = effect.block
    }

    companion object {
        /**
         * A fragment screen that adds its fragment over the container's current one when
         * clearContainer is false; Cicerone takes that choice from the screen.
         */
        private fun Screen.withClearContainer(clearContainer: Boolean): Screen =
            if (this is FragmentScreen && this.clearContainer != clearContainer) {
                FragmentScreen(screenKey, clearContainer, ::createFragment)
            } else {
                this
            }
    }
}
