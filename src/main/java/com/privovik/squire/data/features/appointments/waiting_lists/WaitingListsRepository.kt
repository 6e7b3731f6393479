package com.privovik.squire.data.features.appointments.waiting_lists

import javax.inject.Inject

/**
 * The booking flow takes it in its Deps but calls nothing on it yet.
 */
class WaitingListsRepository @Inject constructor()
