/*
 * Stand-in for libgnustl_shared.so, the C++ runtime that the product's native packet library
 * was linked against. com.welsalor.teamjni.ClientAPI loads it (System.loadLibrary("gnustl_shared"))
 * before "teamassist_d"; the stand-in packet library (teamassist.c) is plain C and needs nothing
 * from it, so this library only has to exist and load.
 */
int gnustl_shared_stand_in = 1;
