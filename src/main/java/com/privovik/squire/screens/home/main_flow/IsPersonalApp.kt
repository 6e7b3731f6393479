package com.privovik.squire.screens.home.main_flow

import javax.inject.Qualifier

/**
 * Names the InjectableBoolean that tells a barber's personal app from the flagship and branded apps.
 */
@Qualifier
annotation class IsPersonalApp
