// Stand-in for the Hytale server API (not the real server): context passed along while decoding.
package com.hypixel.hytale.codec;

public class ExtraInfo {
}
