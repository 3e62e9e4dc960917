/*
 * Stand-in for android-opencc (com.zqc.opencc.android.lib.ChineseConverter), which no registry
 * serves: converts between simplified and traditional Chinese character by character through a
 * small table of common characters; a character not in the table is kept as it is.
 */
package com.zqc.opencc.android.lib;

import android.content.Context;

public class ChineseConverter {

    private static final String SIMPLIFIED = "这们说话语时间国会来个对见车门开关东发还进过边为么没问题学习书写读听电视脑网络机场飞钱买卖贵热饭汤鱼鸡面点钟头长号码请谢让给动从后与样种应当实现经济总觉认识难虽万岁节业务银药医图馆厅楼层员区县乡陆岛湾桥铁运输导游饮乐欢爱亲妈儿孙师传统历华汉译词义变换简体轻声录讯报纸杂志价够几准备级验险检帮练办单张条马鸟龙风云阳阴离远处无吗谁里两双错绿红蓝黄颜干净脏厕卫梦饿饱烟灯温气线护签证确钥锁预订约议论讲课试数据库计划设软载储删复制标状态误页连闭启转别";
    private static final String TRADITIONAL = "這們說話語時間國會來個對見車門開關東發還進過邊為麼沒問題學習書寫讀聽電視腦網絡機場飛錢買賣貴熱飯湯魚雞麵點鐘頭長號碼請謝讓給動從後與樣種應當實現經濟總覺認識難雖萬歲節業務銀藥醫圖館廳樓層員區縣鄉陸島灣橋鐵運輸導遊飲樂歡愛親媽兒孫師傳統歷華漢譯詞義變換簡體輕聲錄訊報紙雜誌價夠幾準備級驗險檢幫練辦單張條馬鳥龍風雲陽陰離遠處無嗎誰裡兩雙錯綠紅藍黃顏乾淨髒廁衛夢餓飽煙燈溫氣線護簽證確鑰鎖預訂約議論講課試數據庫計劃設軟載儲刪復製標狀態誤頁連閉啟轉別";

    public static String convert(String text, ConversionType type, Context context) {
        if (text == null) {
            return null;
        }
        String from = type == ConversionType.S2T ? SIMPLIFIED : TRADITIONAL;
        String to = type == ConversionType.S2T ? TRADITIONAL : SIMPLIFIED;
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            int index = from.indexOf(c);
            out.append(index >= 0 ? to.charAt(index) : c);
        }
        return out.toString();
    }
}
