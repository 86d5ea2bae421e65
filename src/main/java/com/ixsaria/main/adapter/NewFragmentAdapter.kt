package com.ixsaria.main.adapter

/** 与 FragmentAdapter 相同 */
typealias NewFragmentAdapter = FragmentAdapter
