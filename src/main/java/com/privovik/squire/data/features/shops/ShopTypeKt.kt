package com.privovik.squire.data.features.shops
