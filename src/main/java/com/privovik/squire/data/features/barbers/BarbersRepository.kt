package com.privovik.squire.data.features.barbers

import javax.inject.Inject

/**
 * The home flow takes it in its Deps but calls nothing on it yet.
 */
class BarbersRepository @Inject constructor()
