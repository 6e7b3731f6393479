/*
 * Builds what update returns, a next state with a set of effects. The builders all end in
 * withEffects or withEffect, which collect effects into a Set. The exception is the Set overload
 * of upd, which keeps the set it is given. plusEffects adds effects to an existing result by union
 * and keeps its state.
 */
package com.privovik.mvu.v2

/**
 * What update returns: the next state and the effects to run for it.
 */
data class Upd<out State, out Effect>(val state: State, val effects: Set<Effect>)

/**
 * toSet keeps one of any effects that are equal to each other, so equal data-class effects run
 * once.
 */
fun <State, Effect> withEffects(state: State, effects: Iterable<Effect>) = Upd(state, effects.toSet())

fun <State, Effect> withEffect(state: State, effect: Effect) = Upd(state, setOf(effect))

/**
 * The JvmName stops this extension from clashing on the JVM with the two-argument withEffects.
 */
@JvmName("withEffectsInfix")
infix fun <State, Effect> State.withEffects(effects: Iterable<Effect>) = withEffects(this, effects)

@JvmName("withEffectInfix")
infix fun <State, Effect> State.withEffect(effect: Effect) = withEffect(this, effect)

infix fun <State, Effect> State.effectsOnly(effects: Iterable<Effect>) = withEffects(this, effects)

operator fun <State, Effect> State.plus(effect: Effect) = withEffect(this, effect)

fun <State, Effect> plusEffects(upd: Upd<State, Effect>, effects: Iterable<Effect>) = Upd(upd.state, upd.effects.union(effects))

// The same two under the names the screens use.
fun <State, Effect> upd(state: State, effects: Iterable<Effect>) = withEffects(state, effects)
/**
 * Keeps the given set as it is; with no effects argument, the state has no effects.
 */
fun <State, Effect> upd(state: State, effekts: Set<Effect> = emptySet()) = Upd(state, effekts)
fun <State, Effect> updOf(state: State, effects: Iterable<Effect>) = withEffects(state, effects)
fun <State, Effect> updWithEffects(state: State, effects: Iterable<Effect>) = withEffects(state, effects)
fun <State, Effect> updateWith(state: State, effects: Iterable<Effect>) = withEffects(state, effects)
fun <State, Effect> updWithEffect(state: State, effect: Effect) = withEffect(state, effect)
fun <State, Effect> updateWithEffect(state: State, effect: Effect) = withEffect(state, effect)

/**
 * The update with more effects.
 */
fun <State, Effect> Upd<State, Effect>.withEffects(effects: Iterable<Effect>) = plusEffects(this, effects)
