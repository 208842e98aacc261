// Stand-in for Appnext's banner request: carries no options, since no ad service can be reached here.
package com.appnext.banners;

public class BannerAdRequest {
}
