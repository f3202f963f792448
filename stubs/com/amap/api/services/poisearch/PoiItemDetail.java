/*
 * Stand-in for the AMap search SDK's com.amap.api.services.poisearch.PoiItemDetail, the detail of
 * one place; named only by PoiSearch.OnPoiSearchListener, never produced here.
 */
package com.amap.api.services.poisearch;

public class PoiItemDetail {
}
