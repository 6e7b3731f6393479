package com.privovik.common.presentation.effects

import navigation.Command
import navigation.Finish
import navigation.Forward
import navigation.GoBack
import navigation.Root
import navigation.Router
import navigation.Screen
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
            deps.routerProvider().navigateTo(screen, clearContainer)
        }

        override fun getEffect() = effect.block
    }

    class Replace<Deps, Msg>(
        screen: Screen,
        routerProvider: Deps.() -> Router
    ) : Effekt<Deps, Msg> {
        private val effect = Effekt.builder<Deps, Msg>().invoke { deps ->
            val router = deps.routerProvider()
            // Root swaps the current root screen without a GoBack first.
            router.execute(Root(screen))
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
            router.execute(GoBack(null))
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
            router.execute(GoBack(screen))
        }

        override fun getEffect() = effect.block
    }

    class FinishChain<Deps, Msg>(
        routerProvider: Deps.() -> Router
    ) : Effekt<Deps, Msg> {
        private val effect = Effekt.builder<Deps, Msg>().invoke { deps ->
            val router = deps.routerProvider()
            // Both commands go in one execute call, so the back-to-root step and Finish run as a
            // single batch, in that order.
            router.execute(GoBack(null), Finish())
        }

        override fun getEffect() = effect.block
    }

    class NewChain<Deps, Msg>(
        screens: Array<Screen>,
        routerProvider: Deps.() -> Router
    ) : Effekt<Deps, Msg> {
        private val effect = Effekt.builder<Deps, Msg>().invoke { deps ->
            val router = deps.routerProvider()
            // Every screen is forwarded with true, unlike NewRootChain, where the flag comes from
            // showOnlyTopScreenView; an empty array executes no commands.
            val newChain = screens.map { Forward(it, true) }
            // The spread passes the commands as one vararg batch, so the screens open in array
            // order.
            router.execute(*newChain.toTypedArray())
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
            // GoBack(null) goes first so the root replacement and forwards start from an emptied
            // back stack; putting it later would drop the screens just added.
            val newRootChain: List<Command> = buildList {
                add(GoBack(null))
                screens.forEachIndexed { index, screen ->
                    val screenCommand = when {
                        // Only the first screen replaces the root; with an empty array the chain
                        // is just GoBack(null), leaving the current root in place.
                        index == 0 -> Root(screen)
                        else -> Forward(screen, showOnlyTopScreenView)
                    }
                    add(screenCommand)
                }
            }
            router.execute(*newRootChain.toTypedArray())
        }

        override fun getEffect() = effect.block
    }

    class NewRoot<Deps, Msg>(
        screen: Screen,
        routerProvider: Deps.() -> Router
    ) : Effekt<Deps, Msg> {
        private val effect = Effekt.builder<Deps, Msg>().invoke { deps ->
            deps.routerProvider().newRoot(screen)
        }

        override fun getEffect() = effect.block
    }
}
