// Stand-in for an obfuscated textjustify style (com.bluejamesbond.text.style.b_2, in no published build): marks text to be laid out justified.
package com.bluejamesbond.text.style;

import android.text.style.ParagraphStyle;

public class b_2 implements ParagraphStyle {
}
