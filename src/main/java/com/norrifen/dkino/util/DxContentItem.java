package com.norrifen.dkino.util;

/**
 * The content item DKinoCommon holds as the active one (getActiveContent / setActiveContantItem). Nothing reads
 * its members, so it has none.
 */
public class DxContentItem {
}
