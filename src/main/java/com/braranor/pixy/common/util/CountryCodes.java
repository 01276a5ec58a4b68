/*
 * Holds fixed lookup data for countries, all built once when CountryCodes is initialized. The
 * first part is a flat string table in which each country has four columns: native name, dialing
 * code, ISO code and English name. Three short arrays list three-digit area codes for countries
 * whose dialing code in that table is "1". Four maps give the Spanish, Portuguese, Russian and
 * Arabic name for a country. Their keys match the table's English column, compared exactly. No
 * methods are defined, so any search, prefix matching or fallback on a missing translation is up
 * to the code that reads these fields.
 */
package com.braranor.pixy.common.util;

import java.util.HashMap;

/**
 * countryInfo is read in strides of four: entry k fills indexes 4k to 4k+3, holding native name,
 * dialing code, ISO code and English name in that order. For example, indexes 0 to 3 give
 * "Afghanistan", "93", "AF", "Afghanistan", and indexes 8 to 11 give "Shqipëri", "355", "AL",
 * "Albania". Any loop that steps by four relies on this layout. Inserting or removing a single
 * string shifts every later entry into the wrong columns, so edits must add or remove whole groups
 * of four. The field is public and final, which fixes the array reference but still lets any class
 * overwrite its elements.
 */
public class CountryCodes
{
    // Groups of four: native name, dialing code, ISO code, English name.
    final static public String[] countryInfo = { "Afghanistan", "93", "AF",
            "Afghanistan", "Åland Islands", "358", "AX", "Åland Islands",
            "Shqipëri", "355", "AL", "Albania", "الجزائر", "213", "DZ",
            "Algeria", "American Samoa", "1684", "AS", "American Samoa",
            "Andorra", "376", "AD", "Andorra", "Angola", "244", "AO", "Angola",
            "Anguilla", "1264", "AI", "Anguilla", "Antarctica", "672", "AQ",
            "Antarctica", "Antigua and Barbuda", "1268", "AG",
            "Antigua and Barbuda", "Argentina", "54", "AR", "Argentina",
            "Հայաստան", "374", "AM", "Armenia", "Aruba", "297", "AW", "Aruba",
            "Australia", "61", "AU", "Australia", "Österreich", "43", "AT",
            "Austria", "Azərbaycan", "994", "AZ", "Azerbaijan", "Bahamas",
            "1242", "BS", "Bahamas", " البحرين ", "973", "BH", "Bahrain",
            "বাংলাদেশ", "880", "BD", "Bangladesh", "Barbados", "1246", "BB",
            "Barbados", "Беларусь", "375", "BY", "Belarus", "België", "32",
            "BE", "Belgium", "Belize", "501", "BZ", "Belize", "Bénin", "229",
            "BJ", "Benin", "Bermuda", "1", "BM", "Bermuda", "འབྲུག་ཡུལ", "975",
            "BT", "Bhutan", "Bolivia", "591", "BO", "Bolivia",
            "Bonaire, Sint Eustatius and Saba", "599", "BQ",
            "Bonaire, Sint Eustatius and Saba", "Bosna i Hercegovina", "387",
            "BA", "Bosnia-Herzegovina", "Botswana", "267", "BW", "Botswana",
            "Brasil", "55", "BR", "Brazil", "British Indian Ocean Territory",
            "246", "IO", "British Indian Ocean Territory", "Brunei", "673",
            "BN", "Brunei", "България", "359", "BG", "Bulgaria", "Burkina Faso",
            "226", "BF", "Burkina Faso", "Burundi", "257", "BI", "Burundi",
            "កម្ពុជា", "855", "KH", "Cambodia", "Cameroon",
            "237", "CM", "Cameroon", "Canada", "1", "CA", "Canada", "Capo Verde",
            "238", "CV", "Capo Verde", "Cayman Islands", "1", "KY",
            "Cayman Islands", "République Centrafricaine", "236", "CF",
            "Central African Republic", "Chad", "235", "TD", "Chad", "Chile",
            "56", "CL", "Chile", "中国", "86", "CN", "China", "Christmas Island",
            "61", "CX", "Christmas Island", "Cocos (Keeling) Islands", "61", "CC",
            "Cocos (Keeling) Islands", "Colombia", "57", "CO", "Colombia",
            " جزر القمر ", "269", "KM", "Comoros", "Congo-Brazzaville", "242",
            "CG", "Congo-Brazzaville", "République du Congo", "242", "CG",
            "Republic of Congo", "Congo-Kinshasa", "243", "CD", "Congo-Kinshasa",
            "République démocratique du Congo", "243", "CD",
            "Democratic Republic of Congo", "Cook Islands", "682", "CK",
            "Cook Islands", "Costa Rica", "506", "CR", "Costa Rica",
            "Côte d'Ivoire", "225", "CI", "Ivory Coast", "Hrvatska", "385", "HR",
            "Croatia", "Cuba", "53", "CU", "Cuba", "Curaçao", "599", "CW",
            "Curaçao", "Κύπρος", "357", "CY", "Cyprus", "Česká republika", "420",
            "CZ", "Czech Republic", "Danmark", "45", "DK", "Denmark", "Djibouti",
            "253", "DJ", "Djibouti", "Dominica", "1767", "DM", "Dominica",
            "República Dominicana", "1", "DO", "Dominican Republic", "Ecuador",
            "593", "EC", "Ecuador", " مصر ", "20", "EG", "Egypt", "El Salvador",
            "503", "SV", "El Salvador", "Guinea Ecuatorial", "240", "GQ",
            "Equatorial Guinea", "Eritria", "291", "ER", "Eritrea", "Eesti", "372",
            "EE", "Estonia", "ኢትዮጵያ", "251", "ET", "Ethiopia",
            "Falkland Islands (Malvinas)", "500", "FK", "Falkland Islands (Malvinas)",
            "Faroe Islands", "298", "FO", "Faroe Islands", "Fiji", "679", "FJ",
            "Fiji", "Suomi", "358", "FI", "Finland", "France", "33", "FR",
            "France", "Guyane", "594", "GF", "French Guiana", "French Polynesia",
            "689", "PF", "French Polynesia", "French Southern Territories", "262",
            "TF", "French Southern Territories", "Gabon", "241", "GA", "Gabon",
            "Gambia", "220", "GM", "Gambia", "საქართველო", "995", "GE", "Georgia",
            "Deutschland", "49", "DE", "Germany", "Ghana", "233", "GH", "Ghana",
            "Gibraltar", "350", "GI", "Gibraltar", "Ελλάδα", "30", "GR", "Greece",
            "Greenland", "299", "GL", "Greenland", "Grenada", "1473", "GD",
            "Grenada", "Guadeloupe", "590", "GP", "Guadeloupe", "Guam", "1", "GU",
            "Guam", "Guatemala", "502", "GT", "Guatemala", "Guernsey", "44", "GG",
            "Guernsey", "Guinée", "224", "GN", "Guinea", "Guiné-Bissau", "245",
            "GW", "Guinea-Bissau", "Guyana", "592", "GY", "Guyana", "Haïti", "509",
            "HT", "Haiti", "Holy See", "39", "VA", "Holy See", "Honduras", "504",
            "HN", "Honduras", "中華人民共和國香港特別行政區", "852", "HK",
            "Hong Kong", "Magyarország", "36", "HU", "Hungary", "Ísland", "354",
            "IS", "Iceland", "India", "91", "IN", "India", "Indonesia", "62", "ID",
            "Indonesia", " ایران ", "98", "IR", "Iran", " العراق ", "964", "IQ",
            "Iraq", "Ireland", "353", "IE", "Ireland", "Isle of Man", "44", "IM",
            "Isle of Man", " ישראל ", "972", "IL", "Israel", "Italia", "39", "IT",
            "Italy", "Jamaica", "1876", "JM", "Jamaica", "日本", "81", "JP",
            "Japan", "Jersey", "44", "JE", "Jersey", " الأردن ", "962", "JO",
            "Jordan", "Қазақстан", "7", "KZ", "Kazakhstan", "Kenya", "254",
            "KE", "Kenya", "Kiribati", "686", "KI", "Kiribati", "조선", "850",
            "KP", "North Korea", "대한민국", "82", "KR", "South Korea", " الكويت ",
            "965", "KW", "Kuwait", "Кыргызстан", "996", "KG", "Kyrgyzstan", "ລາວ",
            "856", "LA", "Laos", "Latvija", "371", "LV", "Latvia", " لبنان ",
            "961", "LB", "Lebanon", "Lesotho", "266", "LS", "Lesotho", "Liberia",
            "231", "LR", "Liberia", " ليبيا ", "218", "LY", "Libya",
            "Liechtenstein", "423", "LI", "Liechtenstein", "Lietuva", "370",
            "LT", "Lithuania", "Luxemburg", "352", "LU", "Luxembourg",
            "中華人民共和國澳門特別行政區", "853", "MO", "Macau",
            "Македонија", "389", "MK", "Macedonia", "Madagascar", "261",
            "MG", "Madagascar", "Malawi", "265", "MW", "Malawi", "Malaysia", "60",
            "MY", "Malaysia", "Maldives", "960", "MV", "Maldives", "Mali", "223",
            "ML", "Mali", "Malta", "356", "MT", "Malta", "Marshall Islands", "692",
            "MH", "Marshall Islands", "Martinique", "596", "MQ", "Martinique",
            " موريتانيا ", "222", "MR", "Mauritania", "Mauritius", "230",
            "MU", "Mauritius", "Mayotte", "262", "YT", "Mayotte", "México", "52",
            "MX", "Mexico", "Micronesia (Federated States of)", "691", "FM",
            "Micronesia (Federated States of)", "Moldova", "373",
            "MD", "Moldova", "Monaco", "377", "MC", "Monaco", "Монгол", "976",
            "MN", "Mongolia", "Црна Гора", "382", "ME", "Montenegro",
            "Montserrat", "1", "MS", "Montserrat", " المغرب ", "212", "MA",
            "Morocco", "Moçambique", "258", "MZ", "Mozambique", "Myanmar (Burma)",
            "95", "MM", "Myanmar (Burma)", "Namibia", "264", "NA", "Namibia",
            "Nauru", "674", "NR", "Nauru", "नेपा", "977", "NP", "Nepal",
            "Nederland", "31", "NL", "Netherlands", "New Caledonia", "687",
            "NC", "New Caledonia", "New Zealand", "64", "NZ", "New Zealand",
            "Nicaragua", "505", "NI", "Nicaragua", "Niger", "227", "NE", "Niger",
            "Nigeria", "234", "NG", "Nigeria", "Niue", "683", "NU", "Niue",
            "Norfolk Island", "672", "NF", "Norfolk Island", "Northern Mariana Islands",
            "1", "MP", "Northern Mariana Islands", "Norge", "47", "NO",
            "Norway", " عُمان ", "968", "OM", "Oman", " پاکستان ", "92",
            "PK", "Pakistan", "Palau", "680", "PW", "Palau", "Palestinian Authority",
            "970", "PS", "Palestinian Authority", "Panamá", "507", "PA", "Panama",
            "Papua New Guinea", "675", "PG", "Papua New Guinea", "Paraguay", "595",
            "PY", "Paraguay", "Perú", "51", "PE", "Peru", "Philippines", "63",
            "PH", "Philippines", "Pitcairn", "64", "PN", "Pitcairn", "Polska",
            "48", "PL", "Poland", "Portugal", "351", "PT", "Portugal", "Puerto Rico",
            "1", "PR", "Puerto Rico", " قطر ", "974", "QA", "Qatar", "Réunion",
            "262", "RE", "Réunion", "România", "40", "RO", "Romania", "Россия",
            "7", "RU", "Russia", "Rwanda", "250", "RW", "Rwanda", "Saint Barthélemy",
            "590", "BL", "Saint Barthélemy", "Saint Helena, Ascension and Tristan da Cunha",
            "290", "SH", "Saint Helena, Ascension and Tristan da Cunha",
            "Saint Kitts and Nevis", "1", "KN", "Saint Kitts and Nevis", "Saint Lucia",
            "1", "LC", "Saint Lucia", "Saint Martin (French part)", "590",
            "MF", "Saint Martin (French part)", "Saint Pierre and Miquelon", "508",
            "PM", "Saint Pierre and Miquelon", "Saint Vincent and the Grenadines",
            "1", "VC", "Saint Vincent and the Grenadines", "Samoa", "685",
            "WS", "Samoa", "San Marino", "378", "SM", "San Marino",
            "São Tomé e Príncipe", "239", "ST", "Sao Tome and Principe",
            " المملكة العربية السعودية ", "966", "SA", "Saudi Arabia", "Sénégal",
            "221", "SN", "Senegal", "Србија", "381", "RS", "Serbia", "Seychelles",
            "248", "SC", "Seychelles", "Sierra Leone", "232", "SL", "Sierra Leone",
            "Singapore", "65", "SG", "Singapore", "Sint Maarten (Dutch part)",
            "1721", "SX", "Sint Maarten (Dutch part)", "Slovensko", "421", "SK",
            "Slovakia", "Slovenija", "386", "SI", "Slovenia", "Solomon Islands",
            "677", "SB", "Solomon Islands", "Somalia", "252", "SO", "Somalia",
            "South Africa", "27", "ZA", "South Africa", "South Georgia and the South Sandwich Islands",
            "500", "GS", "South Georgia and the South Sandwich Islands",
            "South Sudan", "211", "SS", "South Sudan", "España", "34", "ES",
            "Spain", " ශ්\u200dරී ලංකාව ", "94", "LK", "Sri Lanka", "Sudan", "249",
            "SD", "Sudan", "Suriname", "597", "SR", "Suriname",
            "Svalbard and Jan Mayen", "47", "SJ", "Svalbard and Jan Mayen",
            "Swaziland", "268", "SZ", "Swaziland", "Sverige", "46", "SE", "Sweden",
            "Schweiz", "41", "CH", "Switzerland", " سورية ", "963", "SY",
            "Syria", "台灣", "886", "TW", "Taiwan", "Тоҷикистон", "992", "TJ",
            "Tajikistan", "Tanzania", "255", "TZ", "Tanzania", "ไทย", "66", "TH",
            "Thailand", "Timor-Leste", "670", "TL", "East Timor", "Togo",
            "228", "TG", "Togo", "Tokelau", "690", "TK", "Tokelau", "Tonga",
            "676", "TO", "Tonga", "Trinidad and Tobago", "1", "TT",
            "Trinidad and Tobago", " تونس ", "216", "TN", "Tunisia", "Türkiye",
            "90", "TR", "Turkey", "Türkmenistan", "993", "TM", "Turkmenistan",
            "Turks and Caicos Islands", "1", "TC", "Turks and Caicos Islands",
            "Tuvalu", "688", "TV", "Tuvalu", "Uganda", "256", "UG", "Uganda",
            "Україна", "380", "UA", "Ukraine", " الأمارات العربية المتحدة ",
            "971", "AE", "United Arab Emirates", "United Kingdom", "44",
            "GB", "United Kingdom", "United States", "1", "US", "United States",
            "United States Minor Outlying Islands", "1", "UM", "United States Minor Outlying Islands",
            "Uruguay", "598", "UY", "Uruguay", "Ўзбекистон", "998",
            "UZ", "Uzbekistan", "Vanuatu", "678", "VU", "Vanuatu", "Venezuela",
            "58", "VE", "Venezuela", "Việt Nam", "84", "VN", "Vietnam",
            "Virgin Islands (British)", "1", "VG", "Virgin Islands (British)",
            "Virgin Islands (U.S.)", "1", "VI", "Virgin Islands (U.S.)", "Wallis and Futuna",
            "681", "WF", "Wallis and Futuna", "Western Sahara", "212",
            "EH", "Western Sahara", " اليمن ", "967", "YE", "Yemen", "Zambia",
            "260", "ZM", "Zambia", "Zimbabwe", "263", "ZW", "Zimbabwe" };
    /**
     * In countryInfo the dialing code "1" is shared by Canada, the United States, the Dominican
     * Republic, Puerto Rico and many Caribbean and Pacific territories. The dialing code alone
     * therefore cannot name one of them. Each value here is a three-digit string compared as text,
     * so it only matches three plain digits, with no leading 1, spaces or punctuation. "902" is
     * listed twice. A contains or equals test over the array is unaffected, but the array length
     * is one more than the number of distinct codes, and a set built from it holds one fewer
     * element than the array.
     */
    final static String[] canadaAreaCodes = { "403", "587", "780", "825", "236",
            "250", "604", "672", "778", "204", "431", "506", "709", "902",
            "226", "249", "289", "343", "365", "416", "437", "519", "613",
            "647", "705", "807", "905", "902", "418", "438", "450", "514",
            "579", "581", "819", "873", "306", "639", "867" };
    /**
     * The Dominican Republic is stored with dialing code "1". Other places fold the 1 and their
     * area code into one longer dialing code, such as American Samoa "1684", Anguilla "1264" and
     * Jamaica "1876". A number starting 1684 therefore begins with both "1" and "1684". A prefix
     * search over countryInfo finds the American Samoa entry only if it prefers the longer match.
     * For a "1" number whose next three digits are 809, 829 or 849, this array holds the match.
     */
    final static String[] dominicanRepublicAreaCodes = { "809", "829", "849" };
    /**
     * Puerto Rico also carries "1" in countryInfo, and its two area codes are listed here. Like
     * the other two arrays, this field is final and static but package-private. Only classes in
     * com.braranor.pixy.common.util can read it, and its elements can still be replaced while the
     * program runs, since final does not freeze array contents.
     */
    final static String[] puertoRicoAreaCodes = { "787", "939" };

    // Localized country names, keyed by English name.
    final static HashMap<String, String> spanishNames = new HashMap<String, String>()
    {
        {
            // The outer braces of this initializer declare an anonymous subclass of HashMap, and
            // the inner braces are its instance initializer. These put calls therefore run once,
            // when the static field is assigned during class initialization of CountryCodes.
            // Because the anonymous class is created in a static context, it holds no reference to
            // a CountryCodes instance. Class initialization finishes before any other thread can
            // use the field, so readers see every entry. A put made later from another thread
            // would need its own synchronization, since HashMap does not synchronize.
            put( "Afghanistan", "Afganistán" );
            put( "Albania", "Albania" );
            put( "Algeria", "Argelia" );
            put( "American Samoa", "Samoa Americana" );
            put( "Andorra", "Andorra" );
            put( "Angola", "Angola" );
            put( "Anguilla", "Anguilla" );
            put( "Antigua and Barbuda", "Antigua y Barbuda" );
            put( "Argentina", "Argentina" );
            put( "Armenia", "Armenia" );
            put( "Aruba", "Aruba" );
            put( "Australia", "Australia" );
            put( "Austria", "Austria" );
            put( "Azerbaijan", "Azerbaiyán" );
            put( "Bahamas", "Bahamas" );
            put( "Bahrain", "Bahrein" );
            put( "Bangladesh", "Bangladesh" );
            put( "Barbados", "Barbados" );
            put( "Belarus", "Bielorrusia" );
            put( "Belgium", "Bélgica" );
            put( "Belize", "Belice" );
            put( "Benin", "Benin" );
            put( "Bhutan", "Bhutan" );
            put( "Bolivia", "Bolivia" );
            put( "Bosnia-Herzegovina", "Bosnia-Herzegovina" );
            put( "Botswana", "Botswana" );
            put( "Brazil", "Brasil" );
            put( "Brunei", "Brunéi" );
            put( "Bulgaria", "Bulgaria" );
            put( "Burkina Faso", "Burkina Faso" );
            put( "Burundi", "Burundi" );
            put( "Cambodia", "Camboya" );
            put( "Cameroon", "Camerún" );
            put( "Canada", "Canadá" );
            put( "Capo Verde", "Capo Verde" );
            put( "Central African Republic", "República Centroafricana" );
            put( "Chile", "Chile" );
            put( "Costa Rica", "Costa Rica" );
            // Entry order in this block is only insertion order. HashMap neither sorts keys nor
            // keeps insertion order, so iterating the map or its values yields an order that
            // depends on hash codes. Code that lists countries alphabetically must sort the keys
            // or values itself. Order here matters in only one case: if the same key were put
            // twice, the later value would replace the earlier one.
            put( "China","China");
            put( "Colombia","Colombia");
            put( "Comoros","Comoras");
            // countryInfo holds two groups with ISO code "CG" and dialing code "242", whose
            // English names are "Congo-Brazzaville" and "Republic of Congo". It likewise holds two
            // "CD" groups with "243", named "Congo-Kinshasa" and "Democratic Republic of Congo".
            // All four English names are keys in this map, so either group of each pair finds a
            // translation. A map built from countryInfo and keyed by ISO code would keep only the
            // later of each pair.
            put( "Congo-Brazzaville","Congo-Brazzaville");
            put( "Congo-Kinshasa","Congo-Kinshasa");
            put( "Croatia","Croacia");
            put( "Cuba","Cuba");
            put( "Cyprus","Chipre");
            put( "Czech Republic","República Checa");
            // Keys are matched with String.equals after hashing, so case, hyphens and spacing must
            // agree exactly. "Democratic Republic of Congo" finds this value, but "democratic
            // republic of congo", "Democratic Republic of the Congo" and the native "République
            // démocratique du Congo" each return null.
            put( "Democratic Republic of Congo","República Democrática del Congo");
            put( "Denmark","Dinamarca");
            put( "Djibouti","Djibouti");
            put( "Dominica","Dominica");
            put( "Dominican Republic","República Dominicana");
            put( "East Timor","Timor del Este");
            put( "Ecuador","Ecuador");
            put( "Egypt","Egipto");
            put( "El Salvador","El Salvador");
            put( "Equatorial Guinea","Guinea Ecuatorial");
            put( "Eritrea","Eritrea");
            put( "Estonia","Estonia");
            put( "Ethiopia","Etiopía");
            put( "Fiji","Fiji");
            put( "Finland","Finlandia");
            put( "France","Francia");
            put( "French Oversea in Indian Ocean","Francés de ultramar en el Océano Índico");
            put( "French Guiana","Guiana francés");

            // countryInfo has a group for Gabon ("241", "GA"), but no put for "Gabon" appears in
            // this block, so spanishNames.get("Gabon") returns null. The same holds for Liberia,
            // Niger and Kiribati, among others. Callers must treat null as "no translation" before
            // using the result, or a NullPointerException follows at the first method call on it.
            put( "Gambia", "Gambia" );
            put( "Georgia", "Georgia" );
            put( "Germany", "Alemania" );
            put( "Ghana", "Ghana" );
            put( "Gibraltar", "Gibraltar" );
            put( "Greece", "Grecia" );
            put( "Grenada", "Granada" );
            put( "Guatemala", "Guatemala" );
            put( "Guadeloupe", "Guadalupe" );
            put( "Guinea", "Guinea" );
            put( "Guinea-Bissau", "Guinea-Bissau" );
            put( "Guyana", "Guayana" );
            put( "Haiti", "Haití" );
            put( "Honduras", "Honduras" );
            put( "Hong Kong", "Hong Kong" );
            put( "Hungary", "Hungría" );
            put( "Iceland", "Islandia" );
            put( "India", "India" );
            put( "Indonesia", "Indonesia" );
            put( "Iran", "Irán" );
            put( "Iraq", "Irak" );
            put( "Ireland", "Irlanda" );
            put( "Israel", "Israel" );
            put( "Italy", "Italia" );
            // The key is the English name from countryInfo, not the native name or ISO code. For
            // the group "Côte d'Ivoire", "225", "CI", "Ivory Coast", only get("Ivory Coast")
            // returns "Costa de Marfil". Both get("Côte d'Ivoire") and get("CI") return null, so a
            // lookup must read index 4k+3 of the group.
            put( "Ivory Coast", "Costa de Marfil" );
            put( "Jamaica", "Jamaica" );
            put( "Japan", "Japón" );
            put( "Jordan", "Jordania" );
            put( "Kazakhstan", "Kazajstán" );
            put( "Kenya", "Kenia" );
            put( "Kuwait", "Kuwait" );
            put( "Kyrgyzstan", "Kirguistán" );
            put( "Laos", "Laos" );
            put( "Latvia", "Letonia" );
            put( "Lebanon", "Líbano" );
            put( "Lesotho", "Lesoto" );
            put( "Libya", "Libia" );
            put( "Liechtenstein", "Liechtenstein" );
            put( "Lithuania", "Lituania" );
            put( "Luxembourg", "Luxemburgo" );
            put( "Macau", "Macau" );
            put( "Macedonia", "Macedonia" );
            put( "Madagascar", "Madagascar" );
            put( "Malawi", "Malawi" );
            put( "Malaysia", "Malasia" );
            put( "Maldives", "Maldivas" );
            put( "Mali", "Malí" );
            put( "Malta", "Malta" );
            put( "Martinique", "Martinica" );
            put( "Mauritania", "Mauritania" );
            put( "Mauritius", "Mauricio" );
            put( "Mexico", "México" );
            put( "Moldova", "Moldavia" );
            put( "Monaco", "Mónaco" );
            put( "Montenegro", "Montenegro" );
            put( "Mongolia", "Mongolia" );
            put( "Morocco", "Marruecos" );
            put( "Mozambique", "Mozambique" );
            // The key keeps the parenthetical exactly as countryInfo's English column has it, so
            // get("Myanmar") returns null while get("Myanmar (Burma)") returns "Myanmar". A value
            // need not follow the shape of its key. Here the Spanish value drops the
            // parenthetical, so a translated name cannot be mapped back to a key by simple string
            // trimming.
            put( "Myanmar (Burma)", "Myanmar" );
            put( "Namibia", "Namibia" );
            put( "Nauru", "Nauru" );
            put( "Nepal", "Nepal" );
            put( "Netherlands", "Países Bajos" );
            put( "New Zealand", "Nueva Zelandia" );
            put( "Nicaragua", "Nicaragua" );
            put( "Nigeria", "Nigeria" );
            put( "North Korea", "Corea del Norte" );
            put( "Norway", "Noruega" );
            put( "Oman", "Omán" );
            put( "Pakistan", "Pakistán" );
            put( "Palestinian Authority", "Autoridad Palestina" );
            put( "Panama", "Panamá" );
            put( "Papua New Guinea", "Papua Nueva Guinea" );
            put( "Paraguay", "Paraguay" );
            put( "Peru", "Perú" );
            put( "Philippines", "Filipinas" );
            put( "Poland", "Polonia" );
            put( "Portugal", "Portugal" );
            // Puerto Rico is keyed by its English name like every other entry. Its dialing code
            // "1" and its area codes in puertoRicoAreaCodes play no part in this lookup. A caller
            // that starts from a phone number must first resolve the country through countryInfo
            // and the area-code arrays, then use the English name found there as the key.
            put( "Puerto Rico", "Puerto Rico" );
            put( "Qatar", "Katar" );
            put( "Republic of Congo", "República del Congo" );
            put( "Republic of Macedonia", "República de Macedonia" );
            put( "Romania", "Rumania" );
            // In countryInfo, Russia and Kazakhstan both have dialing code "7", so going from a
            // dialing code to a name gives two candidates. Lookups in this map start from the
            // English name and are not affected. Both "Russia" and "Kazakhstan" have keys here, so
            // whichever entry a caller settles on finds a translation.
            put( "Russia", "Rusia" );
            put( "Rwanda", "Ruanda" );
            put( "Samoa", "Samoa" );
            put( "San Marino", "San Marino" );
            put( "Sao Tome and Principe", "Santo Tomé y Príncipe" );
            put( "Saudi Arabia", "Arabia Saudita" );
            put( "Senegal", "Senegal" );
            put( "Serbia", "Serbia" );
            put( "Seychelles", "Seychelles" );
            put( "Sierra Leone", "Sierra Leona" );
            put( "Singapore", "Singapur" );
            put( "Slovakia", "Eslovaquia" );
            put( "Slovenia", "Eslovenia" );
            put( "South Africa", "Sudáfrica" );
            put( "South Korea", "Corea del Sur" );
            put( "Spain", "España" );
            put( "Sri Lanka", "Sri Lanka" );
            put( "Sudan", "Sudán" );
            put( "Suriname", "Suriname" );
            put( "Swaziland", "Swazilandia" );
            put( "Sweden", "Suecia" );
            put( "Switzerland", "Suiza" );
            put( "Syria", "Siria" );
            put( "Taiwan", "Taiwan" );
            put( "Tajikistan", "Tayikistán" );
            put( "Tanzania", "Tanzania" );
            put( "Thailand", "Tailandia" );
            put( "Togo", "Togo" );
            put( "Tunisia", "Túnez" );
            put( "Turkey", "Turquía" );
            put( "Turkmenistan", "Turkmenistán" );
            put( "Uganda", "Uganda" );
            put( "Ukraine", "Ucrania" );
            put( "United Arab Emirates", "Emiratos Árabes Unidos" );
            // Dialing code "44" is shared in countryInfo by the United Kingdom, Guernsey, the Isle
            // of Man and Jersey. Only "United Kingdom" has a key in this block. get("Guernsey"),
            // get("Isle of Man") and get("Jersey") each return null, even though their dialing
            // code matches this entry's.
            put( "United Kingdom", "Reino Unido" );
            // countryInfo gives "1" to the United States and also to United States Minor Outlying
            // Islands, Canada and several Caribbean territories. Going from dialing code to
            // English name is therefore one-to-many, while the English name or the ISO code "US"
            // picks this group. Only the English name works as a key in this map.
            put( "United States", "Estados Unidos" );
            put( "Uruguay", "Uruguay" );
            put( "Uzbekistan", "Uzbekistán" );
            put( "Vanuatu", "Vanuatu" );
            put( "Venezuela", "Venezuela" );
            put( "Vietnam", "Vietnam" );
            put( "Yemen", "Yemen" );
            put( "Zambia", "Zambia" );
            put( "Zimbabwe", "Zimbabue" );
        }
    };

    /**
     * Built the same way as spanishNames, but as a separate anonymous HashMap subclass, so each
     * map is its own object and a put into one leaves the others unchanged. As puts run, the
     * default table of 16 buckets doubles after the 13th, 25th, 49th and 97th distinct key, to 32,
     * 64, 128 and 256. This is the 0.75 load factor at work, and each doubling rehashes the
     * existing entries. That cost is paid once, during class initialization.
     */
    final static HashMap<String, String> portugueseNames = new HashMap<String, String>()
    {
        {
            put( "Afghanistan", "Afeganistão" );
            put( "Albania", "Albânia" );
            put( "Algeria", "Argélia" );
            put( "American Samoa", "Samoa americana" );
            put( "Andorra", "Andorra" );
            put( "Angola", "Angola" );
            put( "Anguilla", "Anguilla" );
            put( "Antigua and Barbuda", "Antígua e Barbuda" );
            put( "Argentina", "Argentina" );
            put( "Armenia", "Armênia" );
            put( "Aruba", "Aruba" );
            put( "Australia", "Austrália" );
            put( "Austria", "Áustria" );
            put( "Azerbaijan", "Azerbaijão" );
            put( "Bahamas", "Bahamas" );
            put( "Bahrain", "Bahrain" );
            put( "Bangladesh", "Bangladesh" );
            put( "Barbados", "Barbados" );
            put( "Belarus", "Belarus" );
            put( "Belgium", "Bélgica" );
            put( "Belize", "Belize" );
            put( "Benin", "Benin" );
            put( "Bhutan", "Butão" );
            put( "Bolivia", "Bolívia" );
            put( "Bosnia-Herzegovina", "Bósnia-Herzegovina" );
            put( "Botswana", "Botswana" );
            // For Brazil, the native name in countryInfo ("Brasil") and the Portuguese value here
            // are the same string, yet the key stays the English "Brazil". get("Brasil") returns
            // null, because native names are never keys. Two strings that look alike can still
            // come from different columns with different roles.
            put( "Brazil", "Brasil" );
            put( "Brunei", "Brunei" );
            put( "Bulgaria", "Bulgária" );
            put( "Burkina Faso", "Burkina Faso" );
            put( "Burundi", "Burundi" );
            put( "Cambodia", "Camboja" );
            put( "Cameroon", "Camarões" );
            put( "Canada", "Canadá" );
            // The key mirrors countryInfo's English column, which spells this entry "Capo Verde".
            // A caller holding "Cape Verde" from some other source gets null. Renaming the key
            // here without changing countryInfo, or the other way round, breaks the lookup for
            // that country in this map.
            put( "Capo Verde", "Capo Verde" );
            put( "Central African Republic", "República Centro-Africano" );
            put( "Chile", "Chile" );
            put( "Costa Rica", "Costa Rica" );
            put( "China","China");
            put( "Colombia","Colômbia");
            put( "Comoros","Comores");
            put( "Congo-Brazzaville","Congo-Brazzaville");
            put( "Congo-Kinshasa","Congo-Kinshasa");
            put( "Croatia","Croácia");
            put( "Cuba","Cuba");
            put( "Cyprus","Chipre");
            put( "Czech Republic","República Checa");
            put( "Democratic Republic of Congo","República Democrática do Congo");
            put( "Denmark","Dinamarca");
            put( "Djibouti","Djibouti");
            put( "Dominica","Dominica");
            put( "Dominican Republic","República Dominicana");
            put( "East Timor","Timor Leste");
            put( "Ecuador","Equador");
            put( "Egypt","Egito");
            put( "El Salvador","El Salvador");
            put( "Equatorial Guinea","Guiné Equatorial");
            put( "Eritrea","Eritreia");
            put( "Estonia","Estônia");
            put( "Ethiopia","Etiópia");
            put( "Fiji","Fiji");
            put( "Finland","Finlândia");
            put( "France","França");
            put( "French Oversea in Indian Ocean","Ultramarinos franceses no Oceano Índico");
            put( "French Guiana","Guiana Francesa");
            put( "Gambia", "Gâmbia" );
            put( "Georgia", "Georgia" );
            put( "Germany", "Alemanha" );
            put( "Ghana", "Gana" );
            put( "Gibraltar", "Gibraltar" );
            put( "Greece", "Grécia" );
            put( "Grenada", "Granada" );
            put( "Guatemala", "Guatemala" );
            put( "Guadeloupe", "Guadalupe" );
            put( "Guinea", "Guiné" );
            put( "Guinea-Bissau", "Guiné-Bissau" );
            put( "Guyana", "Guiana" );
            put( "Haiti", "Haiti" );
            put( "Honduras", "Honduras" );
            put( "Hong Kong", "Hong Kong" );
            put( "Hungary", "Hungria" );
            put( "Iceland", "Islândia" );
            put( "India", "Índia" );
            put( "Indonesia", "Indonésia" );
            put( "Iran", "Irã" );
            put( "Iraq", "Iraque" );
            put( "Ireland", "Irlanda" );
            put( "Israel", "Israel" );
            put( "Italy", "Itália" );
            put( "Ivory Coast", "Costa do Marfim" );
            put( "Jamaica", "Jamaica" );
            put( "Japan", "Japão" );
            put( "Jordan", "Jordânia" );
            put( "Kazakhstan", "Cazaquistão" );
            put( "Kenya", "Quênia" );
            put( "Kuwait", "Kuweit" );
            put( "Kyrgyzstan", "Quirguistão" );
            put( "Laos", "Laos" );
            put( "Latvia", "Látvia" );
            put( "Lebanon", "Líbano" );
            put( "Lesotho", "Lesoto" );
            put( "Libya", "Líbia" );
            put( "Liechtenstein", "Liechtenstein" );
            put( "Lithuania", "Lituânia" );
            put( "Luxembourg", "Luxemburgo" );
            put( "Macau", "Macau" );
            put( "Macedonia", "Macedonia" );
            put( "Madagascar", "Madagáscar" );
            put( "Malawi", "Malavi" );
            put( "Malaysia", "Malásia" );
            put( "Maldives", "Maldivas" );
            put( "Mali", "Mali" );
            put( "Malta", "Malta" );
            put( "Martinique", "Martinica" );
            put( "Mauritania", "Mauritânia" );
            put( "Mauritius", "Maurício" );
            put( "Mexico", "México" );
            put( "Moldova", "Moldávia" );
            put( "Monaco", "Mônaco" );
            put( "Montenegro", "Montenegro" );
            put( "Mongolia", "Mongólia" );
            put( "Morocco", "Marrocos" );
            // Values such as "Moçambique" contain characters outside ASCII. The source must be
            // compiled with the encoding it was saved in, for example by passing the right
            // -encoding to javac, or these literals are read as wrong characters. Any output path,
            // such as a file, HTTP response or database column, must use a Unicode-capable
            // encoding such as UTF-8 to keep them intact.
            put( "Mozambique", "Moçambique" );
            put( "Myanmar (Burma)", "Myanmar ( Burma)" );
            put( "Namibia", "Namíbia" );
            put( "Nauru", "Nauru" );
            put( "Nepal", "Nepal" );
            put( "Netherlands", "Holanda" );
            put( "New Zealand", "nova Zelândia" );
            put( "Nicaragua", "Nicarágua" );
            put( "Nigeria", "Nigéria" );
            put( "North Korea", "Coréia do Norte" );
            put( "Norway", "Noruega" );
            put( "Oman", "Oman" );
            put( "Pakistan", "Paquistão" );
            put( "Palestinian Authority", "Autoridade Palestina" );
            put( "Panama", "Panamá" );
            put( "Papua New Guinea", "Papua Nova Guiné" );
            put( "Paraguay", "Paraguai" );
            put( "Peru", "Peru" );
            put( "Philippines", "Filipinas" );
            put( "Poland", "Polônia" );
            put( "Portugal", "Portugal" );
            put( "Puerto Rico", "Porto Rico" );
            put( "Qatar", "Catar" );
            put( "Republic of Congo", "República do Congo" );
            put( "Republic of Macedonia", "República da Macedónia" );
            put( "Romania", "Romênia" );
            put( "Russia", "Rússia" );
            put( "Rwanda", "Ruanda" );
            put( "Samoa", "Samoa" );
            put( "San Marino", "San Marino" );
            put( "Sao Tome and Principe", "São Tomé e Príncipe" );
            put( "Saudi Arabia", "Arábia Saudita" );
            put( "Senegal", "Senegal" );
            put( "Serbia", "Sérvia" );
            put( "Seychelles", "Seychelles" );
            put( "Sierra Leone", "Serra Leoa" );
            put( "Singapore", "Cingapura" );
            put( "Slovakia", "Eslováquia" );
            put( "Slovenia", "Eslovenia" );
            put( "South Africa", "África do Sul" );
            put( "South Korea", "Coréia do Sul" );
            // The Portuguese value "Espanha" differs from the native name "España" that
            // countryInfo holds for the same group. Which column a caller shows therefore changes
            // the result the user sees. The key "Spain" is the same English string in every map
            // that has it.
            put( "Spain", "Espanha" );
            put( "Sri Lanka", "Sri Lanka" );
            put( "Sudan", "Sudão" );
            put( "Suriname", "Suriname" );
            put( "Swaziland", "Suazilândia" );
            put( "Sweden", "Suécia" );
            put( "Switzerland", "Suíça" );
            put( "Syria", "Síria" );
            put( "Taiwan", "Taiwan" );
            put( "Tajikistan", "Tadjiquistão" );
            put( "Tanzania", "Tanzânia" );
            put( "Thailand", "Tailândia" );
            put( "Togo", "Togo" );
            put( "Tunisia", "Tunísia" );
            put( "Turkey", "Turquia" );
            put( "Turkmenistan", "Turquemenistão" );
            put( "Uganda", "Uganda" );
            put( "Ukraine", "Ucrânia" );
            put( "United Arab Emirates", "Emirados Árabes Unidos" );
            put( "United Kingdom", "Reino Unido" );
            put( "United States", "Estados Unidos" );
            put( "Uruguay", "Uruguai" );
            put( "Uzbekistan", "Uzbequistão" );
            put( "Vanuatu", "Vanuatu" );
            put( "Venezuela", "Venezuela" );
            put( "Vietnam", "Vietnã" );
            put( "Yemen", "Iémen" );
            put( "Zambia", "Zâmbia" );
            put( "Zimbabwe", "Zimbábue" );
        }
    };

    /**
     * Values here are Cyrillic. Every letter lies in the Basic Multilingual Plane, so
     * String.length counts one char per letter; for example, "Россия" has length 6. Comparisons
     * with equals are exact and case-sensitive, and equalsIgnoreCase can differ from a
     * locale-aware comparison. Any case folding on these values therefore needs a locale-aware
     * approach rather than ASCII-only logic.
     */
    final static HashMap<String, String> russianNames = new HashMap<String, String>()
    {
        {
            put( "Afghanistan", "Афганистан" );
            put( "Albania", "Албания" );
            put( "Algeria", "Алжир" );
            put( "American Samoa", "Американское Самоа" );
            put( "Andorra", "андорра" );
            put( "Angola", "Ангола" );
            put( "Anguilla", "Ангилья" );
            put( "Antigua and Barbuda", "Антигуа и Барбуда" );
            put( "Argentina", "Аргентина" );
            put( "Armenia", "Армения" );
            put( "Aruba", "Аруба" );
            put( "Australia", "Австралия" );
            put( "Austria", "Австрия" );
            put( "Azerbaijan", "Азербайджан" );
            put( "Bahamas", "Багамские острова" );
            put( "Bahrain", "Бахрейн" );
            put( "Bangladesh", "Бангладеш" );
            put( "Barbados", "Барбадос" );
            // For Belarus, the native name in countryInfo and the Russian value are both
            // "Беларусь", and for Russia both are "Россия". A display that chooses between native
            // and Russian names shows the same text for these two countries either way.
            put( "Belarus", "Беларусь" );
            put( "Belgium", "Бельгия" );
            put( "Belize", "Белиз" );
            put( "Benin", "Бенин" );
            put( "Bhutan", "Бутан" );
            put( "Bolivia", "Боливия" );
            put( "Bosnia-Herzegovina", "Босния и Герцеговина" );
            put( "Botswana", "Ботсвана" );
            put( "Brazil", "Бразилия" );
            put( "Brunei", "Бруней" );
            put( "Bulgaria", "Болгария" );
            put( "Burkina Faso", "Буркина-Фасо" );
            put( "Burundi", "Бурунди" );
            put( "Cambodia", "Камбоджа" );
            put( "Cameroon", "Камерун" );
            put( "Canada", "Канада" );
            put( "Capo Verde", "Кабо-Верде" );
            put( "Central African Republic", "Центрально-Африканская Республика" );
            put( "Chile", "Чили" );
            put( "Costa Rica", "Коста-Рика" );
            put( "China","Китай");
            put( "Colombia","Колумбия");
            put( "Comoros","Коморские острова");
            put( "Congo-Brazzaville","Конго- Браззавиль");
            put( "Congo-Kinshasa","Конго-Киншаса");
            put( "Croatia","Хорватия");
            put( "Cuba","Куба");
            put( "Cyprus","Кипр");
            put( "Czech Republic","Чешская республика");
            put( "Democratic Republic of Congo","Демократическая Республика Конго");
            put( "Denmark","Дания");
            put( "Djibouti","Джибути");
            put( "Dominica","Доминика");
            put( "Dominican Republic","Доминиканская Республика");
            put( "East Timor","Восточный Тимор");
            put( "Ecuador","Эквадор");
            put( "Egypt","Египет");
            put( "El Salvador","Сальвадор");
            put( "Equatorial Guinea","Экваториальная Гвинея");
            put( "Eritrea","Эритрея");
            put( "Estonia","Эстония");
            put( "Ethiopia","Эфиопия");
            put( "Fiji","Фиджи");
            put( "Finland","Финляндия");
            put( "France","Франция");
            put( "French Oversea in Indian Ocean","Французский Иностранная в Индийском океане");
            put( "French Guiana","Французская Гвиана");
            put( "Gambia", "Гамбия" );
            put( "Georgia", "Грузия" );
            put( "Germany", "Германия" );
            put( "Ghana", "Гана" );
            put( "Gibraltar", "Гибралтар" );
            put( "Greece", "Греция" );
            put( "Grenada", "Гренада" );
            put( "Guatemala", "Гватемала" );
            put( "Guadeloupe", "Гваделупа" );
            put( "Guinea", "Гвинея" );
            put( "Guinea-Bissau", "Гвинея-Бисау" );
            put( "Guyana", "Гайана" );
            put( "Haiti", "Гаити" );
            put( "Honduras", "Гондурас" );
            put( "Hong Kong", "Гонконг" );
            put( "Hungary", "Венгрия" );
            put( "Iceland", "Исландия" );
            put( "India", "Индия" );
            put( "Indonesia", "Индонезия" );
            put( "Iran", "Иран" );
            put( "Iraq", "Ирак" );
            put( "Ireland", "Ирландия" );
            put( "Israel", "Израиль" );
            put( "Italy", "Италия" );
            put( "Ivory Coast", "берег Слоновой Кости" );
            put( "Jamaica", "Ямайка" );
            put( "Japan", "Япония" );
            put( "Jordan", "Иордания" );
            put( "Kazakhstan", "Казахстан" );
            put( "Kenya", "Кения" );
            put( "Kuwait", "Кувейт" );
            put( "Kyrgyzstan", "Киргизия" );
            put( "Laos", "Лаос" );
            put( "Latvia", "Латвия" );
            put( "Lebanon", "Ливан" );
            put( "Lesotho", "Лесото" );
            put( "Libya", "Ливия" );
            put( "Liechtenstein", "Лихтенштейн" );
            put( "Lithuania", "Литва" );
            put( "Luxembourg", "Люксембург" );
            put( "Macau", "Макао" );
            put( "Macedonia", "Македония" );
            put( "Madagascar", "Мадагаскар" );
            put( "Malawi", "Малави" );
            put( "Malaysia", "Малайзия" );
            put( "Maldives", "Мальдивы" );
            put( "Mali", "Мали" );
            put( "Malta", "Мальта" );
            put( "Martinique", "Мартиника" );
            put( "Mauritania", "Мавритания" );
            put( "Mauritius", "Маврикий" );
            put( "Mexico", "Мексика" );
            put( "Moldova", "Молдова" );
            put( "Monaco", "Монако" );
            put( "Montenegro", "Черногория" );
            put( "Mongolia", "Монголия" );
            put( "Morocco", "Марокко" );
            put( "Mozambique", "Мозамбик" );
            put( "Myanmar (Burma)", "Мьянма (Бирма)" );
            put( "Namibia", "Намибия" );
            put( "Nauru", "Науру" );
            put( "Nepal", "Непал" );
            put( "Netherlands", "Нидерланды" );
            put( "New Zealand", "Новая Зеландия" );
            put( "Nicaragua", "Никарагуа" );
            put( "Nigeria", "Нигерия" );
            put( "North Korea", "Северная Корея" );
            put( "Norway", "Норвегия" );
            put( "Oman", "Оман" );
            put( "Pakistan", "Пакистан" );
            put( "Palestinian Authority", "Палестинская автономия" );
            put( "Panama", "Панама" );
            put( "Papua New Guinea", "Папуа-Новая Гвинея" );
            put( "Paraguay", "Парагвай" );
            put( "Peru", "Перу" );
            put( "Philippines", "Филиппины" );
            put( "Poland", "Польша" );
            put( "Portugal", "Португалия" );
            put( "Puerto Rico", "Пуэрто-Рико" );
            put( "Qatar", "Катар" );
            put( "Republic of Congo", "Республика Конго" );
            put( "Republic of Macedonia", "Республика Македония" );
            put( "Romania", "Румыния" );
            put( "Russia", "Россия" );
            put( "Rwanda", "Руанда" );
            put( "Samoa", "Самоа" );
            put( "San Marino", "Сан - Марино" );
            put( "Sao Tome and Principe", "Сан-Томе и Принсипи" );
            put( "Saudi Arabia", "Саудовская Аравия" );
            put( "Senegal", "Сенегал" );
            put( "Serbia", "Сербия" );
            put( "Seychelles", "Сейшельские острова" );
            put( "Sierra Leone", "Сьерра-Леоне" );
            put( "Singapore", "Сингапур" );
            put( "Slovakia", "Словакия" );
            put( "Slovenia", "Словения" );
            put( "South Africa", "ЮАР" );
            put( "South Korea", "Южная Корея" );
            put( "Spain", "Испания" );
            put( "Sri Lanka", "Шри Ланка" );
            put( "Sudan", "Судан" );
            put( "Suriname", "Суринам" );
            put( "Swaziland", "Свазиленд" );
            put( "Sweden", "Швеция" );
            put( "Switzerland", "Швейцария" );
            put( "Syria", "Сирия" );
            put( "Taiwan", "Тайвань" );
            put( "Tajikistan", "Таджикистан" );
            put( "Tanzania", "Танзания" );
            put( "Thailand", "Таиланд" );
            put( "Togo", "Того" );
            put( "Tunisia", "Тунис" );
            put( "Turkey", "Турция" );
            put( "Turkmenistan", "Туркменистан" );
            put( "Uganda", "Уганда" );
            put( "Ukraine", "Украина" );
            put( "United Arab Emirates", "Объединенные Арабские Эмираты" );
            put( "United Kingdom", "Великобритания" );
            // A value's length is not tied to its key's: "United States" has 13 characters, while
            // the Russian value "США" has 3. Layout code that sizes a column or truncates a name
            // must measure the translated string itself, not the English key.
            put( "United States", "США" );
            put( "Uruguay", "Уругвай" );
            put( "Uzbekistan", "Узбекистан" );
            put( "Vanuatu", "Вануату" );
            put( "Venezuela", "Венесуэла" );
            put( "Vietnam", "Вьетнам" );
            put( "Yemen", "Йемен" );
            put( "Zambia", "Замбия" );
            put( "Zimbabwe", "Зимбабве" );
        }
    };

    /**
     * Values here are Arabic and are stored in logical order, the order in which characters are
     * read. Right-to-left display is left to the text renderer applying the Unicode bidirectional
     * algorithm. substring, charAt and length therefore work on logical positions, not on the
     * visual left-to-right order of a rendered string.
     */
    final static HashMap<String, String> arabicNames = new HashMap<String, String>()
    {
        {
            put( "Afghanistan", "أفغانستان" );
            put( "Albania", "ألبانيا" );
            put( "Algeria", "الجزائر" );
            put( "American Samoa", "ساموا الأمريكية" );
            put( "Andorra", "أندورا" );
            put( "Angola", "أنغولا" );
            put( "Anguilla", "أنغيلا" );
            put( "Antigua and Barbuda", "أنتيغوا و بربودا" );
            put( "Argentina", "الأرجنتين" );
            put( "Armenia", "أرمينيا" );
            put( "Aruba", "أروبا" );
            put( "Australia", "أستراليا" );
            put( "Austria", "النمسا" );
            put( "Azerbaijan", "أذربيجان" );
            put( "Bahamas", "جزر البهاما" );
            // countryInfo stores Bahrain's native name as " البحرين ", with a space at each end,
            // while this value is "البحرين" without them. The two strings are not equal under
            // equals. Calling trim on the countryInfo string removes the end spaces and makes them
            // equal. The same pattern holds for other Arabic-script native names in countryInfo,
            // such as Egypt's " مصر ".
            put( "Bahrain", "البحرين" );
            put( "Bangladesh", "بنغلاديش" );
            put( "Barbados", "بربادوس" );
            put( "Belarus", "روسيا البيضاء" );
            put( "Belgium", "بلجيكا" );
            put( "Belize", "بليز" );
            put( "Benin", "بنين" );
            put( "Bhutan", "بوتان" );
            put( "Bolivia", "بوليفيا" );
            put( "Bosnia-Herzegovina", "البوسنة و الهرسك" );
            put( "Botswana", "بوتسوانا" );
            put( "Brazil", "البرازيل" );
            put( "Brunei", "بروناي" );
            put( "Bulgaria", "بلغاريا" );
            put( "Burkina Faso", "بوركينا فاسو" );
            put( "Burundi", "بوروندي" );
            put( "Cambodia", "كمبوديا" );
            put( "Cameroon", "الكاميرون" );
            put( "Canada", "كندا" );
            put( "Capo Verde", "كابو فيردي" );
            put( "Central African Republic", "جمهورية أفريقيا الوسطى" );
            put( "Chile", "شيلي" );
            put( "Costa Rica", "كوستاريكا" );
            put( "China","الصين");
            put( "Colombia","كولومبيا");
            put( "Comoros","جزر القمر");
            put( "Congo-Brazzaville","الكونغو برازافيل");
            put( "Congo-Kinshasa","الكونغو كينشاسا");
            put( "Croatia","كرواتيا");
            put( "Cuba","كوبا");
            put( "Cyprus","قبرص");
            put( "Czech Republic","الجمهورية التشيكية");
            put( "Democratic Republic of Congo","جمهورية الكونغو الديمقراطية");
            put( "Denmark","الدنمارك");
            put( "Djibouti","جيبوتي");
            put( "Dominica","دومينيكا");
            put( "Dominican Republic","جمهورية الدومينيكان");
            put( "East Timor","تيمور الشرقية");
            put( "Ecuador","الإكوادور");
            put( "Egypt","مصر");
            put( "El Salvador","السلفادور");
            put( "Equatorial Guinea","غينيا الاستوائية");
            put( "Eritrea","إريتريا");
            put( "Estonia","استونيا");
            put( "Ethiopia","أثيوبيا");
            put( "Fiji","فيجي");
            put( "Finland","فنلندا");
            put( "France","فرنسا");
            put( "French Oversea in Indian Ocean","الفرنسية من الخارج في المحيط الهندي");
            put( "French Guiana","جويانا الفرنسية");

            put( "Gambia", "غامبيا" );
            put( "Georgia", "جورجيا" );
            put( "Germany", "ألمانيا" );
            put( "Ghana", "غانا" );
            put( "Gibraltar", "جبل طارق" );
            put( "Greece", "يونان" );
            put( "Grenada", "غرينادا" );
            put( "Guatemala", "غواتيمالا" );
            put( "Guadeloupe", "غوادلوب" );
            put( "Guinea", "غينيا" );
            put( "Guinea-Bissau", "غينيا بيساو" );
            put( "Guyana", "غيانا" );
            put( "Haiti", "هايتي" );
            put( "Honduras", "هندوراس" );
            put( "Hong Kong", "هونغ كونغ" );
            put( "Hungary", "هنغاريا" );
            put( "Iceland", "أيسلندا" );
            put( "India", "الهند" );
            put( "Indonesia", "أندونيسيا" );
            put( "Iran", "ايران" );
            put( "Iraq", "العراق" );
            put( "Ireland", "ايرلندا" );
            put( "Israel", "إسرائيل" );
            put( "Italy", "إيطاليا" );
            put( "Ivory Coast", "ساحل العاج" );
            put( "Jamaica", "جامايكا" );
            put( "Japan", "اليابان" );
            put( "Jordan", "الأردن" );
            put( "Kazakhstan", "كازاخستان" );
            put( "Kenya", "كينيا" );
            put( "Kuwait", "الكويت" );
            put( "Kyrgyzstan", "قيرغيزستان" );
            put( "Laos", "لاوس" );
            put( "Latvia", "لاتفيا" );
            put( "Lebanon", "لبنان" );
            put( "Lesotho", "ليسوتو" );
            put( "Libya", "ليبيا" );
            put( "Liechtenstein", "ليختنشتاين" );
            put( "Lithuania", "ليتوانيا" );
            put( "Luxembourg", "لوكسمبورغ" );
            put( "Macau", "ماكاو" );
            put( "Macedonia", "مقدونيا" );
            put( "Madagascar", "مدغشقر" );
            put( "Malawi", "مالاوي" );
            put( "Malaysia", "ماليزيا" );
            put( "Maldives", "جزر المالديف" );
            put( "Mali", "مالي" );
            put( "Malta", "مالطا" );
            put( "Martinique", "مارتينيك" );
            put( "Mauritania", "موريتانيا" );
            put( "Mauritius", "موريشيوس" );
            put( "Mexico", "المكسيك" );
            put( "Moldova", "مولدوفا" );
            put( "Monaco", "موناكو" );
            put( "Montenegro", "الجبل الأسود" );
            put( "Mongolia", "منغوليا" );
            put( "Morocco", "مغربي" );
            put( "Mozambique", "موزمبيق" );
            put( "Myanmar (Burma)", "ميانمار ( بورما)" );
            put( "Namibia", "ناميبيا" );
            put( "Nauru", "ناورو" );
            put( "Nepal", "نيبال" );
            put( "Netherlands", "هولندا" );
            put( "New Zealand", "نيوزيلندا" );
            put( "Nicaragua", "نيكاراغوا" );
            put( "Nigeria", "نيجيريا" );
            put( "North Korea", "كوريا الشمالية" );
            put( "Norway", "النروج" );
            put( "Oman", "عمان" );
            put( "Pakistan", "باكستان" );
            put( "Palestinian Authority", "السلطة الفلسطينية" );
            put( "Panama", "بناما" );
            put( "Papua New Guinea", "بابوا غينيا الجديدة" );
            put( "Paraguay", "باراغواي" );
            put( "Peru", "بيرو" );
            put( "Philippines", "الفلبين" );
            put( "Poland", "بولندا" );
            put( "Portugal", "البرتغال" );
            put( "Puerto Rico", "بورتوريكو" );
            put( "Qatar", "قطر" );
            put( "Republic of Congo", "جمهورية الكونغو" );
            put( "Republic of Macedonia", "جمهورية مقدونيا" );
            put( "Romania", "رومانيا" );
            put( "Russia", "روسيا" );
            put( "Rwanda", "رواندا" );
            put( "Samoa", "ساموا" );
            put( "San Marino", "سان مارينو" );
            put( "Sao Tome and Principe", "ساو تومي و برينسيبي" );
            put( "Saudi Arabia", "العربية السعودية" );
            put( "Senegal", "السنغال" );
            put( "Serbia", "صربيا" );
            put( "Seychelles", "سيشيل" );
            put( "Sierra Leone", "سيراليون" );
            put( "Singapore", "سنغافورة" );
            put( "Slovakia", "سلوفاكيا" );
            put( "Slovenia", "سلوفينيا" );
            put( "South Africa", "جنوب أفريقيا" );
            put( "South Korea", "كوريا الجنوبية" );
            put( "Spain", "إسبانيا" );
            put( "Sri Lanka", "سري ل انكا" );
            put( "Sudan", "سودان" );
            put( "Suriname", "سورينام" );
            put( "Swaziland", "سوازيلاند" );
            put( "Sweden", "السويد" );
            put( "Switzerland", "سويسرا" );
            put( "Syria", "سوريا" );
            put( "Taiwan", "تايوان" );
            put( "Tajikistan", "طاجيكستان" );
            put( "Tanzania", "تنزانيا" );
            put( "Thailand", "تايلاند" );
            put( "Togo", "توغو" );
            put( "Tunisia", "تونس" );
            put( "Turkey", "تركيا" );
            put( "Turkmenistan", "تركمانستان" );
            put( "Uganda", "أوغندا" );
            put( "Ukraine", "أوكرانيا" );
            // trim removes only leading and trailing whitespace, so inner spaces in multi-word
            // names survive. Trimming countryInfo's " الأمارات العربية المتحدة " gives exactly
            // this value, including its two inner spaces. Collapsing or stripping inner spaces as
            // well would stop the two from matching.
            put( "United Arab Emirates", "الأمارات العربية المتحدة" );
            put( "United Kingdom", "المملكة المتحدة" );
            put( "United States", "الولايات المتحدة" );
            put( "Uruguay", "أوروغواي" );
            put( "Uzbekistan", "أوزبكستان" );
            put( "Vanuatu", "فانواتو" );
            put( "Venezuela", "فنزويلا" );
            put( "Vietnam", "فيتنام" );
            put( "Yemen", "يمني" );
            put( "Zambia", "زامبيا" );
            // This is the last put of the four maps. The closing braces end the instance
            // initializer and then the anonymous class, and the semicolon ends the field
            // declaration. A new country goes before the inner closing brace. Adding it to this
            // map alone leaves get returning null for it in the other three maps.
            put( "Zimbabwe", "زيمبابوي" );
        }
    };
}
