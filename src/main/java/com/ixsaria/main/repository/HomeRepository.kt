/*
 * Declares an empty repository that only inherits BaseRepository's members.
 */
package com.ixsaria.main.repository

import com.ixsaria.network.repository.BaseRepository

class HomeRepository : BaseRepository()
