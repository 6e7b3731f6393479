/*
 * One decoration type per side, each naming a dimension resource that DecorationItemDecoration
 * resolves to pixels and adds to that side's offset. Several presets share a dimen: TopGap.M and
 * TopGap.Default both use gap_m, and so give equal space.
 */
package com.privovik.squireui.list.decoration.gap

import androidx.annotation.DimenRes

import com.privovik.squireui.R
import com.privovik.squireui.list.decoration.Decoration

/**
 * Empty space of a dimension resource on one side of an item.
 */
sealed class GapDecoration(@DimenRes val size: Int) : Decoration

class TopGap(@DimenRes size: Int) : GapDecoration(size) {
    companion object {
        val XXXS = TopGap(R.dimen.gap_xxxs)
        val XXS = TopGap(R.dimen.gap_xxs)
        val XS = TopGap(R.dimen.gap_xs)
        val S = TopGap(R.dimen.gap_s)
        val M = TopGap(R.dimen.gap_m)
        val XL = TopGap(R.dimen.gap_xl)
        val XXL = TopGap(R.dimen.gap_xxl)
        val XXXL = TopGap(R.dimen.gap_xxxl)
        val Default = TopGap(R.dimen.gap_m)
        val Large = TopGap(R.dimen.gap_xl)
        val Extra = TopGap(R.dimen.gap_top_extra)
        val ExtraLarge = TopGap(R.dimen.gap_xxxl)
        /**
         * headerGap here uses gap_s, while itemGap and gridGap both use gap_xs.
         */
        val headerGap = TopGap(R.dimen.gap_s)
        val itemGap = TopGap(R.dimen.gap_xs)
        val gridGap = TopGap(R.dimen.gap_xs)
    }
}

/**
 * Names do not match TopGap's sizes: BottomGap.headerGap is gap_xs rather than gap_s, and Medium
 * is gap_s, not gap_m.
 */
class BottomGap(@DimenRes size: Int) : GapDecoration(size) {
    companion object {
        val XXXS = BottomGap(R.dimen.gap_xxxs)
        val XXS = BottomGap(R.dimen.gap_xxs)
        val XS = BottomGap(R.dimen.gap_xs)
        val S = BottomGap(R.dimen.gap_s)
        val M = BottomGap(R.dimen.gap_m)
        val Default = BottomGap(R.dimen.gap_m)
        val Small = BottomGap(R.dimen.gap_bottom_small)
        val Medium = BottomGap(R.dimen.gap_s)
        val headerGap = BottomGap(R.dimen.gap_xs)
    }
}

class LeftGap(@DimenRes size: Int) : GapDecoration(size) {
    companion object {
        val M = LeftGap(R.dimen.gap_m)
        val Default = LeftGap(R.dimen.gap_m)
    }
}

class RightGap(@DimenRes size: Int) : GapDecoration(size) {
    companion object {
        val S = RightGap(R.dimen.gap_s)
        /**
         * Default is gap_m, larger than S, which is gap_s.
         */
        val Default = RightGap(R.dimen.gap_m)
    }
}
