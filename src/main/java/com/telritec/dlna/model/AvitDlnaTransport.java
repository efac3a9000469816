/*
 * Holds the parameters flyDmr needs for one push: the target renderer, the media URL, and an
 * optional title and MIME type.
 */
package com.telritec.dlna.model;

import com.garsaria.dlna.dmp.DeviceItem;

/**
 * 抽象数据用于传递给 AvitDlnaManager  flyDmr所需要的参数
 *
 */

public class AvitDlnaTransport {

    public DeviceItem dmr;//Dlna 的设备抽象
    public String url;//PUSH的用的URL地址
    public String name;//PUSH后DMR端显示的名字
    public String mimeType;//push后DMR端同种的编码格式

    /**
     * name and mimeType stay null unless set; flyDmr uses name as the DIDL title and passes
     * mimeType to getProtocolInfos.
     */
    public AvitDlnaTransport(DeviceItem dmr, String url) {
        this.dmr = dmr;
        this.url = url;
    }

    public void setName(String name) {
        this.name=name;
    }

    public void setMimeType(String mimeType) {
        this.mimeType=mimeType;
    }

    @Override
    public String toString() {
        return "AvitDlnaTransport{" +
                "dmr=" + dmr +
                ", url='" + url + '\'' +
                ", name='" + name + '\'' +
                ", mimeType='" + mimeType + '\'' +
                '}';
    }
}
