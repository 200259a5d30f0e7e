package com.belmedor.transportsystems.utils;

import com.belmedor.transportsystems.util.ImageUtil;

/**
 * 图片工具（同 util.ImageUtil）
 */
public class ImageUtils extends ImageUtil {
}
