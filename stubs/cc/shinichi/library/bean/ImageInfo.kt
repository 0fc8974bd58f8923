// Stand-in for BigImageViewPager's ImageInfo (not served here).
package cc.shinichi.library.bean

class ImageInfo {
    var originUrl = ""
}
