package com.ixsaria.main.map

/**
 * 地图无关的经纬度（WGS-84），由各地图封装转换成各自的 LatLng
 */
data class LatLng(val latitude: Double, val longitude: Double)
