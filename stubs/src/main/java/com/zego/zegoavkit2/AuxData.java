// Stand-in for the live streaming SDK's aux audio data (com.zego.zegoavkit2.AuxData): the type the
// callback names; the game supplies none.
package com.zego.zegoavkit2;

public class AuxData {
}
