/*
 * Selects a decoding mode; each constant carries an int code in nativeInt.
 */
package com.elnovik.xiugr.views.gif;

public enum GifImageType
{
    WAIT_FINISH (0),	//等待解码完成
    SYNC_DECODER (1),	//同步解码，可以及实现但会阻塞UI
    COVER (2);			//覆盖模式，马上返回（可能会卡顿或者丢帧）

    final int nativeInt;

    GifImageType(int i)
    {
        nativeInt = i;
    }
}
