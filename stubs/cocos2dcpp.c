/*
 * Stand-in for the game's native library libcocos2dcpp.so (the C++ game and the cocos2d-x engine),
 * which can't be had here. vendor_master loads it in its static block; nothing in it is called.
 */
