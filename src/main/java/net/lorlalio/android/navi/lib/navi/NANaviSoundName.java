/*
 * Declares fixed string values for navigation sounds as public constants and nothing else: no
 * instance state, methods or lookups. The values fall into a few families. One is the
 * one-character alarm value. One is navisound strings whose digits equal the constant's digits.
 * One is a plain phrase. The last two are the numf and num families, whose zero-padded four-digit
 * fields climb the same ladder in steps of one, ten and one hundred. Every value here differs from
 * every other one, so no two constants share a string.
 */
package net.lorlalio.android.navi.lib.navi;

/**
 * Every member is a static final String initialised from a literal, so each is a compile-time
 * constant that javac copies into the classes using it. After changing a value, recompile those
 * callers, or they keep the old string.
 */
public class NANaviSoundName {

    // アラーム音
    public static final String SND_ALARM = "0";

    /**
     * From here to SOUNDNAVI_231 each value is navisound followed by the same three digits as the
     * constant name; for example, SOUNDNAVI_147 holds navisound147. A new constant in this family
     * should keep that one-to-one rule.
     */
    public static final String SOUNDNAVI_100 = "navisound100";
    public static final String SOUNDNAVI_101 = "navisound101";
    public static final String SOUNDNAVI_102 = "navisound102";
    public static final String SOUNDNAVI_103 = "navisound103";
    public static final String SOUNDNAVI_104 = "navisound104";
    public static final String SOUNDNAVI_105 = "navisound105";
    public static final String SOUNDNAVI_106 = "navisound106";
    public static final String SOUNDNAVI_107 = "navisound107";
    public static final String SOUNDNAVI_108 = "navisound108";
    public static final String SOUNDNAVI_109 = "navisound109";
    public static final String SOUNDNAVI_110 = "navisound110";
    public static final String SOUNDNAVI_111 = "navisound111";
    public static final String SOUNDNAVI_112 = "navisound112";
    public static final String SOUNDNAVI_113 = "navisound113";
    public static final String SOUNDNAVI_114 = "navisound114";
    public static final String SOUNDNAVI_115 = "navisound115";
    public static final String SOUNDNAVI_116 = "navisound116";
    public static final String SOUNDNAVI_117 = "navisound117";
    public static final String SOUNDNAVI_118 = "navisound118";
    public static final String SOUNDNAVI_119 = "navisound119";

    /**
     * The blank lines split the navisound range into runs for reading only; the value rule
     * continues unchanged across them.
     */
    public static final String SOUNDNAVI_120 = "navisound120";
    public static final String SOUNDNAVI_121 = "navisound121";
    public static final String SOUNDNAVI_122 = "navisound122";
    public static final String SOUNDNAVI_123 = "navisound123";
    public static final String SOUNDNAVI_124 = "navisound124";
    public static final String SOUNDNAVI_125 = "navisound125";
    public static final String SOUNDNAVI_126 = "navisound126";
    public static final String SOUNDNAVI_127 = "navisound127";
    public static final String SOUNDNAVI_128 = "navisound128";
    public static final String SOUNDNAVI_129 = "navisound129";
    public static final String SOUNDNAVI_130 = "navisound130";

    public static final String SOUNDNAVI_131 = "navisound131";
    public static final String SOUNDNAVI_132 = "navisound132";
    public static final String SOUNDNAVI_133 = "navisound133";
    public static final String SOUNDNAVI_134 = "navisound134";
    public static final String SOUNDNAVI_135 = "navisound135";
    public static final String SOUNDNAVI_136 = "navisound136";
    public static final String SOUNDNAVI_137 = "navisound137";

    public static final String SOUNDNAVI_138 = "navisound138";
    public static final String SOUNDNAVI_139 = "navisound139";
    public static final String SOUNDNAVI_140 = "navisound140";
    public static final String SOUNDNAVI_141 = "navisound141";
    public static final String SOUNDNAVI_142 = "navisound142";
    public static final String SOUNDNAVI_143 = "navisound143";
    public static final String SOUNDNAVI_144 = "navisound144";
    public static final String SOUNDNAVI_145 = "navisound145";
    public static final String SOUNDNAVI_146 = "navisound146";
    public static final String SOUNDNAVI_147 = "navisound147";

    public static final String SOUNDNAVI_148 = "navisound148";
    public static final String SOUNDNAVI_149 = "navisound149";
    public static final String SOUNDNAVI_150 = "navisound150";

    public static final String SOUNDNAVI_151 = "navisound151";
    public static final String SOUNDNAVI_152 = "navisound152";
    public static final String SOUNDNAVI_153 = "navisound153";
    public static final String SOUNDNAVI_154 = "navisound154";
    public static final String SOUNDNAVI_155 = "navisound155";
    public static final String SOUNDNAVI_156 = "navisound156";
    public static final String SOUNDNAVI_157 = "navisound157";

    public static final String SOUNDNAVI_158 = "navisound158";
    public static final String SOUNDNAVI_159 = "navisound159";
    public static final String SOUNDNAVI_160 = "navisound160";
    public static final String SOUNDNAVI_161 = "navisound161";
    public static final String SOUNDNAVI_162 = "navisound162";
    public static final String SOUNDNAVI_163 = "navisound163";

    /**
     * The navisound rule still holds here, with values running on without gaps from 164.
     */
    public static final String SOUNDNAVI_164 = "navisound164";
    public static final String SOUNDNAVI_165 = "navisound165";
    public static final String SOUNDNAVI_166 = "navisound166";
    public static final String SOUNDNAVI_167 = "navisound167";
    public static final String SOUNDNAVI_168 = "navisound168";
    public static final String SOUNDNAVI_169 = "navisound169";
    public static final String SOUNDNAVI_170 = "navisound170";

    public static final String SOUNDNAVI_171 = "navisound171";
    public static final String SOUNDNAVI_172 = "navisound172";
    public static final String SOUNDNAVI_173 = "navisound173";
    public static final String SOUNDNAVI_174 = "navisound174";
    public static final String SOUNDNAVI_175 = "navisound175";
    public static final String SOUNDNAVI_176 = "navisound176";
    public static final String SOUNDNAVI_177 = "navisound177";
    public static final String SOUNDNAVI_178 = "navisound178";
    public static final String SOUNDNAVI_179 = "navisound179";
    public static final String SOUNDNAVI_180 = "navisound180";

    public static final String SOUNDNAVI_181 = "navisound181";
    public static final String SOUNDNAVI_182 = "navisound182";

    public static final String SOUNDNAVI_183 = "navisound183";
    public static final String SOUNDNAVI_184 = "navisound184";
    public static final String SOUNDNAVI_185 = "navisound185";
    public static final String SOUNDNAVI_186 = "navisound186";
    public static final String SOUNDNAVI_187 = "navisound187";
    public static final String SOUNDNAVI_188 = "navisound188";
    public static final String SOUNDNAVI_189 = "navisound189";
    public static final String SOUNDNAVI_190 = "navisound190";
    public static final String SOUNDNAVI_191 = "navisound191";
    public static final String SOUNDNAVI_192 = "navisound192";
    public static final String SOUNDNAVI_193 = "navisound193";
    public static final String SOUNDNAVI_194 = "navisound194";
    public static final String SOUNDNAVI_195 = "navisound195";
    public static final String SOUNDNAVI_196 = "navisound196";
    public static final String SOUNDNAVI_197 = "navisound197";
    public static final String SOUNDNAVI_198 = "navisound198";
    public static final String SOUNDNAVI_199 = "navisound199";
    public static final String SOUNDNAVI_200 = "navisound200";
    public static final String SOUNDNAVI_201 = "navisound201";
    public static final String SOUNDNAVI_202 = "navisound202";
    public static final String SOUNDNAVI_203 = "navisound203";
    public static final String SOUNDNAVI_204 = "navisound204";
    public static final String SOUNDNAVI_205 = "navisound205";
    public static final String SOUNDNAVI_206 = "navisound206";
    public static final String SOUNDNAVI_207 = "navisound207";
    public static final String SOUNDNAVI_208 = "navisound208";
    public static final String SOUNDNAVI_209 = "navisound209";
    public static final String SOUNDNAVI_210 = "navisound210";
    public static final String SOUNDNAVI_211 = "navisound211";

    /**
     * This last navisound run ends at SOUNDNAVI_231, the highest number in the family; the
     * declarations after it switch to other value forms.
     */
    public static final String SOUNDNAVI_212 = "navisound212";
    public static final String SOUNDNAVI_213 = "navisound213";
    public static final String SOUNDNAVI_214 = "navisound214";
    public static final String SOUNDNAVI_215 = "navisound215";
    public static final String SOUNDNAVI_216 = "navisound216";
    public static final String SOUNDNAVI_217 = "navisound217";
    public static final String SOUNDNAVI_218 = "navisound218";
    public static final String SOUNDNAVI_219 = "navisound219";
    public static final String SOUNDNAVI_220 = "navisound220";
    public static final String SOUNDNAVI_221 = "navisound221";
    public static final String SOUNDNAVI_222 = "navisound222";
    public static final String SOUNDNAVI_223 = "navisound223";
    public static final String SOUNDNAVI_224 = "navisound224";
    public static final String SOUNDNAVI_225 = "navisound225";
    public static final String SOUNDNAVI_226 = "navisound226";
    public static final String SOUNDNAVI_227 = "navisound227";
    public static final String SOUNDNAVI_228 = "navisound228";
    public static final String SOUNDNAVI_229 = "navisound229";
    public static final String SOUNDNAVI_230 = "navisound230";
    public static final String SOUNDNAVI_231 = "navisound231";

    /**
     * VERY_NEAR is the only constant not named SND_ or SOUNDNAVI_, and its value is a two-word
     * phrase with a space in it rather than letters plus digits.
     */
    public static final String VERY_NEAR = "very near";
    /**
     * In the numf family the identifier digits do not match the value digits. SOUNDNAVI_050
     * through SOUNDNAVI_059 hold numf0001k to numf0010k, stepping the four-digit field by one, so
     * SOUNDNAVI_055 holds numf0006k. Each numf value is nine characters: the prefix, four
     * zero-padded digits and k.
     */
    public static final String SOUNDNAVI_050 = "numf0001k";
    public static final String SOUNDNAVI_051 = "numf0002k";
    public static final String SOUNDNAVI_052 = "numf0003k";
    public static final String SOUNDNAVI_053 = "numf0004k";
    public static final String SOUNDNAVI_054 = "numf0005k";
    public static final String SOUNDNAVI_055 = "numf0006k";
    public static final String SOUNDNAVI_056 = "numf0007k";
    public static final String SOUNDNAVI_057 = "numf0008k";
    public static final String SOUNDNAVI_058 = "numf0009k";
    public static final String SOUNDNAVI_059 = "numf0010k";
    /**
     * From SOUNDNAVI_060 the field steps by ten, from numf0020k up to numf0100k at SOUNDNAVI_068.
     */
    public static final String SOUNDNAVI_060 = "numf0020k";
    public static final String SOUNDNAVI_061 = "numf0030k";
    public static final String SOUNDNAVI_062 = "numf0040k";
    public static final String SOUNDNAVI_063 = "numf0050k";
    public static final String SOUNDNAVI_064 = "numf0060k";
    public static final String SOUNDNAVI_065 = "numf0070k";
    public static final String SOUNDNAVI_066 = "numf0080k";
    public static final String SOUNDNAVI_067 = "numf0090k";
    public static final String SOUNDNAVI_068 = "numf0100k";
    /**
     * From SOUNDNAVI_069 the field steps by one hundred, from numf0200k up to numf1000k at
     * SOUNDNAVI_077, the last numf value.
     */
    public static final String SOUNDNAVI_069 = "numf0200k";
    public static final String SOUNDNAVI_070 = "numf0300k";
    public static final String SOUNDNAVI_071 = "numf0400k";
    public static final String SOUNDNAVI_072 = "numf0500k";
    public static final String SOUNDNAVI_073 = "numf0600k";
    public static final String SOUNDNAVI_074 = "numf0700k";
    public static final String SOUNDNAVI_075 = "numf0800k";
    public static final String SOUNDNAVI_076 = "numf0900k";
    public static final String SOUNDNAVI_077 = "numf1000k";
    /**
     * SOUNDNAVI_083 breaks both the numeric order of the declarations and the lowercase style of
     * the values: its value is uppercase and is the constant name without the underscore.
     */
    public static final String SOUNDNAVI_083 = "SOUNDNAVI083";
    /**
     * SOUNDNAVI_001 to SOUNDNAVI_009 hold num values with an m suffix, the field going from 0100
     * to 0900 in steps of one hundred, so SOUNDNAVI_004 holds num0400m.
     */
    public static final String SOUNDNAVI_001 = "num0100m";
    public static final String SOUNDNAVI_002 = "num0200m";
    public static final String SOUNDNAVI_003 = "num0300m";
    public static final String SOUNDNAVI_004 = "num0400m";
    public static final String SOUNDNAVI_005 = "num0500m";
    public static final String SOUNDNAVI_006 = "num0600m";
    public static final String SOUNDNAVI_007 = "num0700m";
    public static final String SOUNDNAVI_008 = "num0800m";
    public static final String SOUNDNAVI_009 = "num0900m";
    /**
     * SOUNDNAVI_010 to SOUNDNAVI_037 repeat the numf field ladder exactly, but with the num prefix
     * and a k suffix, and with identifiers 40 lower. For example, SOUNDNAVI_023 holds num0050k
     * while SOUNDNAVI_063 holds numf0050k.
     */
    public static final String SOUNDNAVI_010 = "num0001k";
    public static final String SOUNDNAVI_011 = "num0002k";
    public static final String SOUNDNAVI_012 = "num0003k";
    public static final String SOUNDNAVI_013 = "num0004k";
    public static final String SOUNDNAVI_014 = "num0005k";
    public static final String SOUNDNAVI_015 = "num0006k";
    public static final String SOUNDNAVI_016 = "num0007k";
    public static final String SOUNDNAVI_017 = "num0008k";
    public static final String SOUNDNAVI_018 = "num0009k";
    public static final String SOUNDNAVI_019 = "num0010k";
    /**
     * As in the numf family, steps of ten begin here, running from num0020k up to num0100k at
     * SOUNDNAVI_028.
     */
    public static final String SOUNDNAVI_020 = "num0020k";
    public static final String SOUNDNAVI_021 = "num0030k";
    public static final String SOUNDNAVI_022 = "num0040k";
    public static final String SOUNDNAVI_023 = "num0050k";
    public static final String SOUNDNAVI_024 = "num0060k";
    public static final String SOUNDNAVI_025 = "num0070k";
    public static final String SOUNDNAVI_026 = "num0080k";
    public static final String SOUNDNAVI_027 = "num0090k";
    public static final String SOUNDNAVI_028 = "num0100k";
    /**
     * Steps of one hundred begin here and end at num1000k in SOUNDNAVI_037, matching numf1000k in
     * SOUNDNAVI_077.
     */
    public static final String SOUNDNAVI_029 = "num0200k";
    public static final String SOUNDNAVI_030 = "num0300k";
    public static final String SOUNDNAVI_031 = "num0400k";
    public static final String SOUNDNAVI_032 = "num0500k";
    public static final String SOUNDNAVI_033 = "num0600k";
    public static final String SOUNDNAVI_034 = "num0700k";
    public static final String SOUNDNAVI_035 = "num0800k";
    public static final String SOUNDNAVI_036 = "num0900k";
    public static final String SOUNDNAVI_037 = "num1000k";

}
