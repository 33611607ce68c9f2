/*
 * Describes one assessment request. A constructor picks the core type and its reference: text with
 * a question type, reference audio, or text alone. Every other field keeps its initial value,
 * since the class has no setters. Empty strings rather than null stand for unset text fields, so
 * the string getters return "" unless a constructor was given null.
 */
package com.tt.setting;

/**
 * 录音评测设置:音频为16kHz单声道16位wav(与STRecorder录音一致)
 */
public class RecordSetting {
    private String coreType;//评测题型
    /**
     * Stays "" for align.eval, which uses refAudio instead.
     */
    private String refText = "";//评测文本
    private String refAudio = "";//参考音频(align.eval)
    /**
     * Stays 0 unless the open.eval constructor sets it.
     */
    private int qType;//题型类别(open.eval)
    private String audioType = "wav";//音频格式
    private int sampleRate = 16000;//采样率
    private int channel = 1;//声道
    private String keywords = "";//指定关键词(open.eval)
    private String dict_type = "CMU";//发音词典
    /**
     * scale, precision and slack are fixed at 100, 1 and 0, as nothing can change them.
     */
    private int scale = 100;//分制
    private double precision = 1;//评分精度
    private double slack = 0;//评分宽松度
    private int agegroup = 3;//年龄范围
    private int phonemeDiagnosis = 0;//音素检测
    private String recordFilePath = "";//录音文件路径,为空时使用默认路径
    private String recordName = "";//录音文件名,为空时使用默认文件名
    private boolean needRequestParamsInResult = false;//结果中是否返回请求参数
    private boolean needWordScoreInParagraph = false;//段落评测是否返回单词得分
    private boolean needAttachAudioUrlInResult = false;//结果中是否返回音频地址
    private boolean needPhonemeOutputInWord = false;//单词结果中是否返回音素
    private boolean needSoundIntensity = false;//录音中是否返回音量强度

    /**
     * 开放题型 open.eval
     */
    public RecordSetting(String refText, int qType) {
        this.coreType = "open.eval";
        this.refText = refText;
        // refAudio stays "" in this case.
        this.qType = qType;
    }

    /**
     * 音频比对 align.eval
     */
    public RecordSetting(String refAudio) {
        this.coreType = "align.eval";
        // refText stays "" and qType stays 0.
        this.refAudio = refAudio;
    }

    /**
     * coreType is taken as given, with no check. Passing "open.eval" here leaves qType at 0, and
     * refAudio stays "".
     */
    public RecordSetting(String coreType, String refText) {
        this.coreType = coreType;
        this.refText = refText;
    }

    public String getCoreType() {
        return coreType;
    }

    public String getRefText() {
        return refText;
    }

    public String getRefAudio() {
        return refAudio;
    }

    public int getqType() {
        return qType;
    }

    public String getAudioType() {
        return audioType;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getChannel() {
        return channel;
    }

    public String getKeywords() {
        return keywords;
    }

    public String getDict_type() {
        return dict_type;
    }

    public int getScale() {
        return scale;
    }

    public double getPrecision() {
        return precision;
    }

    public double getSlack() {
        return slack;
    }

    public int getAgegroup() {
        return agegroup;
    }

    public int getPhonemeDiagnosis() {
        return phonemeDiagnosis;
    }

    public String getRecordFilePath() {
        return recordFilePath;
    }

    public String getRecordName() {
        return recordName;
    }

    public boolean isNeedRequestParamsInResult() {
        return needRequestParamsInResult;
    }

    public boolean isNeedWordScoreInParagraph() {
        return needWordScoreInParagraph;
    }

    public boolean isNeedAttachAudioUrlInResult() {
        return needAttachAudioUrlInResult;
    }

    public boolean isNeedPhonemeOutputInWord() {
        return needPhonemeOutputInWord;
    }

    public boolean isNeedSoundIntensity() {
        return needSoundIntensity;
    }
}
