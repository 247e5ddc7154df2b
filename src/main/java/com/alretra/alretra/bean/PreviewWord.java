/*
 * Serializable word entry holding Chinese and English text, a picture path and a voice path.
 */
package com.alretra.alretra.bean;

import java.io.Serializable;

public class PreviewWord implements Serializable {
    public String chn_word;
    public String eng_word;
    public String pic_path;
    public String voice_path;
}
