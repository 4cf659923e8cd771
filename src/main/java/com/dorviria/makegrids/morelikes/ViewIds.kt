package com.dorviria.makegrids.morelikes

typealias ViewIds = R.id
