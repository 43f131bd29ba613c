/*
 * Holds named int ids as static final fields: ten with short names such as ambient, birds and
 * trance, and 475 whose names start with joda_time_android_tzdata_, one per zone-style name plus a
 * final zoneinfomap entry. The values run without a gap from 2131099648 to 2131100132 and rise in
 * the same order as the field names sort as plain strings, which is why the tzdata block sits
 * between guitar and ocean_waves. The tzdata fields get their values in their declarations, which
 * makes them compile-time constants. The other ten are blank finals filled in by the static block
 * at the end. There are no methods: other code only reads the fields, and the first read of one of
 * the ten static-block fields is what runs that block.
 */
package com.tornelia.icedroidplus.core;

/**
 * Final, and every member is static, so the class carries no instance state and callers reach each
 * id as R$raw.name. Because no constructor is declared, Java still supplies an implicit public
 * no-argument one, but an instance would offer nothing beyond the static names.
 */
public final class R$raw {
    /**
     * ambient and the five fields after it have no initializer, so they are blank finals. Java
     * requires the static block below to assign each of them exactly once, and leaving one
     * unassigned or assigning it twice is a compile error. Their values, 2131099648 to 2131099653,
     * are the six lowest in the class, which matches these names sorting before joda.
     */
    public final static int ambient;
    public final static int birds;
    /**
     * When another class reads any of these ten fields, the compiled code loads the field at run
     * time instead of embedding a number. A value changed in the static block is therefore seen by
     * callers without recompiling them, unlike the tzdata constants further down.
     */
    public final static int chill_out;
    public final static int digital;
    /**
     * Because these ten fields are not constant variables, a switch case label cannot name them.
     * Code that branches on one of these ids has to compare with if/else, whereas a case label
     * naming any tzdata field below does compile.
     */
    public final static int drums;
    /**
     * guitar is 2131099653 in the static block, the last id before the tzdata range. The next
     * declared value, 2131099654 on the following line, is exactly one higher, so the sequence
     * continues without a gap across the change from static-block assignment to inline constants.
     */
    public final static int guitar;
    /**
     * Each tzdata field is initialized in its declaration with an int literal, which makes it a
     * constant variable. The Java compiler copies the number into every class that reads it, so a
     * class compiled against this file keeps an old value after an edit here until that class is
     * recompiled. Reading such a field also never triggers this class's static block.
     */
    public final static int joda_time_android_tzdata_africa_abidjan = 2131099654;
    /**
     * The africa_ entries occupy 2131099654 through 2131099707, 54 consecutive values. Subtracting
     * 2131099654 from any of them gives its zero-based position within the group; for example
     * africa_cairo is 2131099667, position 13.
     */
    public final static int joda_time_android_tzdata_africa_accra = 2131099655;
    public final static int joda_time_android_tzdata_africa_addis_ababa = 2131099656;
    public final static int joda_time_android_tzdata_africa_algiers = 2131099657;
    /**
     * africa_asmara (2131099658) and africa_asmera (2131099659) are separate fields with distinct
     * values. Nothing here ties the two together, so each name resolves only to its own id.
     */
    public final static int joda_time_android_tzdata_africa_asmara = 2131099658;
    public final static int joda_time_android_tzdata_africa_asmera = 2131099659;
    public final static int joda_time_android_tzdata_africa_bamako = 2131099660;
    public final static int joda_time_android_tzdata_africa_bangui = 2131099661;
    public final static int joda_time_android_tzdata_africa_banjul = 2131099662;
    public final static int joda_time_android_tzdata_africa_bissau = 2131099663;
    public final static int joda_time_android_tzdata_africa_blantyre = 2131099664;
    public final static int joda_time_android_tzdata_africa_brazzaville = 2131099665;
    public final static int joda_time_android_tzdata_africa_bujumbura = 2131099666;
    public final static int joda_time_android_tzdata_africa_cairo = 2131099667;
    public final static int joda_time_android_tzdata_africa_casablanca = 2131099668;
    public final static int joda_time_android_tzdata_africa_ceuta = 2131099669;
    public final static int joda_time_android_tzdata_africa_conakry = 2131099670;
    public final static int joda_time_android_tzdata_africa_dakar = 2131099671;
    public final static int joda_time_android_tzdata_africa_dar_es_salaam = 2131099672;
    public final static int joda_time_android_tzdata_africa_djibouti = 2131099673;
    public final static int joda_time_android_tzdata_africa_douala = 2131099674;
    public final static int joda_time_android_tzdata_africa_el_aaiun = 2131099675;
    public final static int joda_time_android_tzdata_africa_freetown = 2131099676;
    public final static int joda_time_android_tzdata_africa_gaborone = 2131099677;
    public final static int joda_time_android_tzdata_africa_harare = 2131099678;
    public final static int joda_time_android_tzdata_africa_johannesburg = 2131099679;
    public final static int joda_time_android_tzdata_africa_juba = 2131099680;
    public final static int joda_time_android_tzdata_africa_kampala = 2131099681;
    public final static int joda_time_android_tzdata_africa_khartoum = 2131099682;
    public final static int joda_time_android_tzdata_africa_kigali = 2131099683;
    public final static int joda_time_android_tzdata_africa_kinshasa = 2131099684;
    public final static int joda_time_android_tzdata_africa_lagos = 2131099685;
    public final static int joda_time_android_tzdata_africa_libreville = 2131099686;
    public final static int joda_time_android_tzdata_africa_lome = 2131099687;
    public final static int joda_time_android_tzdata_africa_luanda = 2131099688;
    public final static int joda_time_android_tzdata_africa_lubumbashi = 2131099689;
    public final static int joda_time_android_tzdata_africa_lusaka = 2131099690;
    public final static int joda_time_android_tzdata_africa_malabo = 2131099691;
    public final static int joda_time_android_tzdata_africa_maputo = 2131099692;
    public final static int joda_time_android_tzdata_africa_maseru = 2131099693;
    public final static int joda_time_android_tzdata_africa_mbabane = 2131099694;
    public final static int joda_time_android_tzdata_africa_mogadishu = 2131099695;
    public final static int joda_time_android_tzdata_africa_monrovia = 2131099696;
    public final static int joda_time_android_tzdata_africa_nairobi = 2131099697;
    public final static int joda_time_android_tzdata_africa_ndjamena = 2131099698;
    public final static int joda_time_android_tzdata_africa_niamey = 2131099699;
    public final static int joda_time_android_tzdata_africa_nouakchott = 2131099700;
    public final static int joda_time_android_tzdata_africa_ouagadougou = 2131099701;
    public final static int joda_time_android_tzdata_africa_porto_novo = 2131099702;
    public final static int joda_time_android_tzdata_africa_sao_tome = 2131099703;
    public final static int joda_time_android_tzdata_africa_timbuktu = 2131099704;
    public final static int joda_time_android_tzdata_africa_tripoli = 2131099705;
    public final static int joda_time_android_tzdata_africa_tunis = 2131099706;
    public final static int joda_time_android_tzdata_africa_windhoek = 2131099707;
    /**
     * The america_ group starts at 2131099708, one past africa_windhoek, and runs to
     * america_yellowknife at 2131099858. That is 151 values, the largest group in the class.
     */
    public final static int joda_time_android_tzdata_america_adak = 2131099708;
    public final static int joda_time_android_tzdata_america_anchorage = 2131099709;
    public final static int joda_time_android_tzdata_america_anguilla = 2131099710;
    public final static int joda_time_android_tzdata_america_antigua = 2131099711;
    public final static int joda_time_android_tzdata_america_araguaina = 2131099712;
    /**
     * Names with a further segment, such as america_argentina_, do not form a separate block; they
     * sort among the plain america_ names. The 13 argentina entries, 2131099713 to 2131099725,
     * therefore sit between america_araguaina (2131099712) and america_aruba (2131099726), because
     * arag sorts before arge and argentina before aruba.
     */
    public final static int joda_time_android_tzdata_america_argentina_buenos_aires = 2131099713;
    public final static int joda_time_android_tzdata_america_argentina_catamarca = 2131099714;
    public final static int joda_time_android_tzdata_america_argentina_comodrivadavia = 2131099715;
    public final static int joda_time_android_tzdata_america_argentina_cordoba = 2131099716;
    public final static int joda_time_android_tzdata_america_argentina_jujuy = 2131099717;
    public final static int joda_time_android_tzdata_america_argentina_la_rioja = 2131099718;
    public final static int joda_time_android_tzdata_america_argentina_mendoza = 2131099719;
    public final static int joda_time_android_tzdata_america_argentina_rio_gallegos = 2131099720;
    public final static int joda_time_android_tzdata_america_argentina_salta = 2131099721;
    public final static int joda_time_android_tzdata_america_argentina_san_juan = 2131099722;
    public final static int joda_time_android_tzdata_america_argentina_san_luis = 2131099723;
    public final static int joda_time_android_tzdata_america_argentina_tucuman = 2131099724;
    public final static int joda_time_android_tzdata_america_argentina_ushuaia = 2131099725;
    public final static int joda_time_android_tzdata_america_aruba = 2131099726;
    public final static int joda_time_android_tzdata_america_asuncion = 2131099727;
    public final static int joda_time_android_tzdata_america_atikokan = 2131099728;
    public final static int joda_time_android_tzdata_america_bahia = 2131099729;
    /**
     * america_bahia (2131099729) comes before america_bahia_banderas (2131099730) because a name
     * that is a prefix of another sorts first. The same rule puts america_dawson (2131099752)
     * right before america_dawson_creek (2131099753).
     */
    public final static int joda_time_android_tzdata_america_bahia_banderas = 2131099730;
    public final static int joda_time_android_tzdata_america_barbados = 2131099731;
    public final static int joda_time_android_tzdata_america_belem = 2131099732;
    public final static int joda_time_android_tzdata_america_belize = 2131099733;
    public final static int joda_time_android_tzdata_america_blanc_sablon = 2131099734;
    public final static int joda_time_android_tzdata_america_boa_vista = 2131099735;
    public final static int joda_time_android_tzdata_america_bogota = 2131099736;
    public final static int joda_time_android_tzdata_america_boise = 2131099737;
    public final static int joda_time_android_tzdata_america_cambridge_bay = 2131099738;
    public final static int joda_time_android_tzdata_america_campo_grande = 2131099739;
    public final static int joda_time_android_tzdata_america_cancun = 2131099740;
    public final static int joda_time_android_tzdata_america_caracas = 2131099741;
    public final static int joda_time_android_tzdata_america_cayenne = 2131099742;
    public final static int joda_time_android_tzdata_america_cayman = 2131099743;
    public final static int joda_time_android_tzdata_america_chicago = 2131099744;
    public final static int joda_time_android_tzdata_america_chihuahua = 2131099745;
    public final static int joda_time_android_tzdata_america_coral_harbour = 2131099746;
    public final static int joda_time_android_tzdata_america_costa_rica = 2131099747;
    public final static int joda_time_android_tzdata_america_creston = 2131099748;
    public final static int joda_time_android_tzdata_america_cuiaba = 2131099749;
    public final static int joda_time_android_tzdata_america_curacao = 2131099750;
    public final static int joda_time_android_tzdata_america_danmarkshavn = 2131099751;
    public final static int joda_time_android_tzdata_america_dawson = 2131099752;
    public final static int joda_time_android_tzdata_america_dawson_creek = 2131099753;
    public final static int joda_time_android_tzdata_america_denver = 2131099754;
    public final static int joda_time_android_tzdata_america_detroit = 2131099755;
    public final static int joda_time_android_tzdata_america_dominica = 2131099756;
    public final static int joda_time_android_tzdata_america_edmonton = 2131099757;
    public final static int joda_time_android_tzdata_america_eirunepe = 2131099758;
    public final static int joda_time_android_tzdata_america_el_salvador = 2131099759;
    public final static int joda_time_android_tzdata_america_ensenada = 2131099760;
    public final static int joda_time_android_tzdata_america_fortaleza = 2131099761;
    public final static int joda_time_android_tzdata_america_glace_bay = 2131099762;
    public final static int joda_time_android_tzdata_america_godthab = 2131099763;
    public final static int joda_time_android_tzdata_america_goose_bay = 2131099764;
    public final static int joda_time_android_tzdata_america_grand_turk = 2131099765;
    public final static int joda_time_android_tzdata_america_grenada = 2131099766;
    public final static int joda_time_android_tzdata_america_guadeloupe = 2131099767;
    public final static int joda_time_android_tzdata_america_guatemala = 2131099768;
    public final static int joda_time_android_tzdata_america_guayaquil = 2131099769;
    public final static int joda_time_android_tzdata_america_guyana = 2131099770;
    public final static int joda_time_android_tzdata_america_halifax = 2131099771;
    public final static int joda_time_android_tzdata_america_havana = 2131099772;
    public final static int joda_time_android_tzdata_america_hermosillo = 2131099773;
    /**
     * The eight america_indiana_ fields, 2131099774 to 2131099781, are sorted in place like the
     * argentina ones, between america_hermosillo and america_inuvik. The two america_kentucky_
     * fields at 2131099786 and 2131099787 follow the same pattern.
     */
    public final static int joda_time_android_tzdata_america_indiana_indianapolis = 2131099774;
    public final static int joda_time_android_tzdata_america_indiana_knox = 2131099775;
    public final static int joda_time_android_tzdata_america_indiana_marengo = 2131099776;
    public final static int joda_time_android_tzdata_america_indiana_petersburg = 2131099777;
    public final static int joda_time_android_tzdata_america_indiana_tell_city = 2131099778;
    public final static int joda_time_android_tzdata_america_indiana_vevay = 2131099779;
    public final static int joda_time_android_tzdata_america_indiana_vincennes = 2131099780;
    public final static int joda_time_android_tzdata_america_indiana_winamac = 2131099781;
    public final static int joda_time_android_tzdata_america_inuvik = 2131099782;
    public final static int joda_time_android_tzdata_america_iqaluit = 2131099783;
    public final static int joda_time_android_tzdata_america_jamaica = 2131099784;
    public final static int joda_time_android_tzdata_america_juneau = 2131099785;
    public final static int joda_time_android_tzdata_america_kentucky_louisville = 2131099786;
    public final static int joda_time_android_tzdata_america_kentucky_monticello = 2131099787;
    public final static int joda_time_android_tzdata_america_kralendijk = 2131099788;
    public final static int joda_time_android_tzdata_america_la_paz = 2131099789;
    public final static int joda_time_android_tzdata_america_lima = 2131099790;
    /**
     * As a worked position inside the group, america_los_angeles is 2131099791, which is
     * 2131099791 - 2131099708 = 83 places after america_adak, the first america_ entry.
     */
    public final static int joda_time_android_tzdata_america_los_angeles = 2131099791;
    public final static int joda_time_android_tzdata_america_lower_princes = 2131099792;
    public final static int joda_time_android_tzdata_america_maceio = 2131099793;
    public final static int joda_time_android_tzdata_america_managua = 2131099794;
    public final static int joda_time_android_tzdata_america_manaus = 2131099795;
    public final static int joda_time_android_tzdata_america_marigot = 2131099796;
    public final static int joda_time_android_tzdata_america_martinique = 2131099797;
    public final static int joda_time_android_tzdata_america_matamoros = 2131099798;
    public final static int joda_time_android_tzdata_america_mazatlan = 2131099799;
    public final static int joda_time_android_tzdata_america_menominee = 2131099800;
    public final static int joda_time_android_tzdata_america_merida = 2131099801;
    public final static int joda_time_android_tzdata_america_metlakatla = 2131099802;
    public final static int joda_time_android_tzdata_america_mexico_city = 2131099803;
    public final static int joda_time_android_tzdata_america_miquelon = 2131099804;
    public final static int joda_time_android_tzdata_america_moncton = 2131099805;
    public final static int joda_time_android_tzdata_america_monterrey = 2131099806;
    public final static int joda_time_android_tzdata_america_montevideo = 2131099807;
    public final static int joda_time_android_tzdata_america_montreal = 2131099808;
    public final static int joda_time_android_tzdata_america_montserrat = 2131099809;
    public final static int joda_time_android_tzdata_america_nassau = 2131099810;
    public final static int joda_time_android_tzdata_america_new_york = 2131099811;
    public final static int joda_time_android_tzdata_america_nipigon = 2131099812;
    public final static int joda_time_android_tzdata_america_nome = 2131099813;
    public final static int joda_time_android_tzdata_america_noronha = 2131099814;
    /**
     * The three america_north_dakota_ entries, 2131099815 to 2131099817, come after
     * america_noronha because no sorts before north, and they come before america_ojinaga.
     */
    public final static int joda_time_android_tzdata_america_north_dakota_beulah = 2131099815;
    public final static int joda_time_android_tzdata_america_north_dakota_center = 2131099816;
    public final static int joda_time_android_tzdata_america_north_dakota_new_salem = 2131099817;
    public final static int joda_time_android_tzdata_america_ojinaga = 2131099818;
    public final static int joda_time_android_tzdata_america_panama = 2131099819;
    public final static int joda_time_android_tzdata_america_pangnirtung = 2131099820;
    public final static int joda_time_android_tzdata_america_paramaribo = 2131099821;
    public final static int joda_time_android_tzdata_america_phoenix = 2131099822;
    public final static int joda_time_android_tzdata_america_port_au_prince = 2131099823;
    public final static int joda_time_android_tzdata_america_port_of_spain = 2131099824;
    public final static int joda_time_android_tzdata_america_porto_velho = 2131099825;
    public final static int joda_time_android_tzdata_america_puerto_rico = 2131099826;
    public final static int joda_time_android_tzdata_america_rainy_river = 2131099827;
    public final static int joda_time_android_tzdata_america_rankin_inlet = 2131099828;
    public final static int joda_time_android_tzdata_america_recife = 2131099829;
    public final static int joda_time_android_tzdata_america_regina = 2131099830;
    public final static int joda_time_android_tzdata_america_resolute = 2131099831;
    public final static int joda_time_android_tzdata_america_rio_branco = 2131099832;
    public final static int joda_time_android_tzdata_america_rosario = 2131099833;
    public final static int joda_time_android_tzdata_america_santa_isabel = 2131099834;
    public final static int joda_time_android_tzdata_america_santarem = 2131099835;
    public final static int joda_time_android_tzdata_america_santiago = 2131099836;
    public final static int joda_time_android_tzdata_america_santo_domingo = 2131099837;
    public final static int joda_time_android_tzdata_america_sao_paulo = 2131099838;
    public final static int joda_time_android_tzdata_america_scoresbysund = 2131099839;
    public final static int joda_time_android_tzdata_america_sitka = 2131099840;
    public final static int joda_time_android_tzdata_america_st_barthelemy = 2131099841;
    public final static int joda_time_android_tzdata_america_st_johns = 2131099842;
    public final static int joda_time_android_tzdata_america_st_kitts = 2131099843;
    public final static int joda_time_android_tzdata_america_st_lucia = 2131099844;
    public final static int joda_time_android_tzdata_america_st_thomas = 2131099845;
    public final static int joda_time_android_tzdata_america_st_vincent = 2131099846;
    public final static int joda_time_android_tzdata_america_swift_current = 2131099847;
    public final static int joda_time_android_tzdata_america_tegucigalpa = 2131099848;
    public final static int joda_time_android_tzdata_america_thule = 2131099849;
    public final static int joda_time_android_tzdata_america_thunder_bay = 2131099850;
    public final static int joda_time_android_tzdata_america_tijuana = 2131099851;
    public final static int joda_time_android_tzdata_america_toronto = 2131099852;
    public final static int joda_time_android_tzdata_america_tortola = 2131099853;
    public final static int joda_time_android_tzdata_america_vancouver = 2131099854;
    public final static int joda_time_android_tzdata_america_whitehorse = 2131099855;
    public final static int joda_time_android_tzdata_america_winnipeg = 2131099856;
    public final static int joda_time_android_tzdata_america_yakutat = 2131099857;
    public final static int joda_time_android_tzdata_america_yellowknife = 2131099858;
    /**
     * The antarctica_ group holds 12 ids, 2131099859 to 2131099870. Groups appear in the
     * alphabetical order of their first name segment, so antarctica follows america, and asia
     * follows antarctica.
     */
    public final static int joda_time_android_tzdata_antarctica_casey = 2131099859;
    public final static int joda_time_android_tzdata_antarctica_davis = 2131099860;
    public final static int joda_time_android_tzdata_antarctica_dumontdurville = 2131099861;
    public final static int joda_time_android_tzdata_antarctica_macquarie = 2131099862;
    public final static int joda_time_android_tzdata_antarctica_mawson = 2131099863;
    public final static int joda_time_android_tzdata_antarctica_mcmurdo = 2131099864;
    public final static int joda_time_android_tzdata_antarctica_palmer = 2131099865;
    public final static int joda_time_android_tzdata_antarctica_rothera = 2131099866;
    public final static int joda_time_android_tzdata_antarctica_south_pole = 2131099867;
    public final static int joda_time_android_tzdata_antarctica_syowa = 2131099868;
    public final static int joda_time_android_tzdata_antarctica_troll = 2131099869;
    public final static int joda_time_android_tzdata_antarctica_vostok = 2131099870;
    /**
     * The asia_ group spans 2131099871 to 2131099955, 85 values. asia_chongqing (2131099887) comes
     * before asia_chungking (2131099888) since o sorts before u, and each has its own id.
     */
    public final static int joda_time_android_tzdata_asia_aden = 2131099871;
    public final static int joda_time_android_tzdata_asia_almaty = 2131099872;
    public final static int joda_time_android_tzdata_asia_amman = 2131099873;
    public final static int joda_time_android_tzdata_asia_anadyr = 2131099874;
    public final static int joda_time_android_tzdata_asia_aqtau = 2131099875;
    public final static int joda_time_android_tzdata_asia_aqtobe = 2131099876;
    public final static int joda_time_android_tzdata_asia_ashgabat = 2131099877;
    public final static int joda_time_android_tzdata_asia_baghdad = 2131099878;
    public final static int joda_time_android_tzdata_asia_bahrain = 2131099879;
    public final static int joda_time_android_tzdata_asia_baku = 2131099880;
    public final static int joda_time_android_tzdata_asia_bangkok = 2131099881;
    public final static int joda_time_android_tzdata_asia_beirut = 2131099882;
    public final static int joda_time_android_tzdata_asia_bishkek = 2131099883;
    public final static int joda_time_android_tzdata_asia_brunei = 2131099884;
    public final static int joda_time_android_tzdata_asia_chita = 2131099885;
    public final static int joda_time_android_tzdata_asia_choibalsan = 2131099886;
    public final static int joda_time_android_tzdata_asia_chongqing = 2131099887;
    public final static int joda_time_android_tzdata_asia_chungking = 2131099888;
    public final static int joda_time_android_tzdata_asia_colombo = 2131099889;
    public final static int joda_time_android_tzdata_asia_damascus = 2131099890;
    public final static int joda_time_android_tzdata_asia_dhaka = 2131099891;
    public final static int joda_time_android_tzdata_asia_dili = 2131099892;
    public final static int joda_time_android_tzdata_asia_dubai = 2131099893;
    public final static int joda_time_android_tzdata_asia_dushanbe = 2131099894;
    public final static int joda_time_android_tzdata_asia_gaza = 2131099895;
    public final static int joda_time_android_tzdata_asia_hanoi = 2131099896;
    public final static int joda_time_android_tzdata_asia_harbin = 2131099897;
    public final static int joda_time_android_tzdata_asia_hebron = 2131099898;
    public final static int joda_time_android_tzdata_asia_ho_chi_minh = 2131099899;
    public final static int joda_time_android_tzdata_asia_hong_kong = 2131099900;
    public final static int joda_time_android_tzdata_asia_hovd = 2131099901;
    public final static int joda_time_android_tzdata_asia_irkutsk = 2131099902;
    /**
     * asia_istanbul (2131099903) and europe_istanbul further down (2131100031) are distinct fields
     * 128 apart. The region prefix is part of each key; the same holds for asia_nicosia
     * (2131099923) and europe_nicosia (2131100045), which are 122 apart.
     */
    public final static int joda_time_android_tzdata_asia_istanbul = 2131099903;
    public final static int joda_time_android_tzdata_asia_jakarta = 2131099904;
    public final static int joda_time_android_tzdata_asia_jayapura = 2131099905;
    public final static int joda_time_android_tzdata_asia_jerusalem = 2131099906;
    public final static int joda_time_android_tzdata_asia_kabul = 2131099907;
    public final static int joda_time_android_tzdata_asia_kamchatka = 2131099908;
    public final static int joda_time_android_tzdata_asia_karachi = 2131099909;
    public final static int joda_time_android_tzdata_asia_kashgar = 2131099910;
    public final static int joda_time_android_tzdata_asia_kathmandu = 2131099911;
    public final static int joda_time_android_tzdata_asia_khandyga = 2131099912;
    public final static int joda_time_android_tzdata_asia_kolkata = 2131099913;
    public final static int joda_time_android_tzdata_asia_krasnoyarsk = 2131099914;
    public final static int joda_time_android_tzdata_asia_kuala_lumpur = 2131099915;
    public final static int joda_time_android_tzdata_asia_kuching = 2131099916;
    public final static int joda_time_android_tzdata_asia_kuwait = 2131099917;
    public final static int joda_time_android_tzdata_asia_macau = 2131099918;
    public final static int joda_time_android_tzdata_asia_magadan = 2131099919;
    public final static int joda_time_android_tzdata_asia_makassar = 2131099920;
    public final static int joda_time_android_tzdata_asia_manila = 2131099921;
    public final static int joda_time_android_tzdata_asia_muscat = 2131099922;
    public final static int joda_time_android_tzdata_asia_nicosia = 2131099923;
    public final static int joda_time_android_tzdata_asia_novokuznetsk = 2131099924;
    public final static int joda_time_android_tzdata_asia_novosibirsk = 2131099925;
    public final static int joda_time_android_tzdata_asia_omsk = 2131099926;
    public final static int joda_time_android_tzdata_asia_oral = 2131099927;
    public final static int joda_time_android_tzdata_asia_phnom_penh = 2131099928;
    public final static int joda_time_android_tzdata_asia_pontianak = 2131099929;
    public final static int joda_time_android_tzdata_asia_pyongyang = 2131099930;
    public final static int joda_time_android_tzdata_asia_qatar = 2131099931;
    public final static int joda_time_android_tzdata_asia_qyzylorda = 2131099932;
    public final static int joda_time_android_tzdata_asia_rangoon = 2131099933;
    public final static int joda_time_android_tzdata_asia_riyadh = 2131099934;
    public final static int joda_time_android_tzdata_asia_sakhalin = 2131099935;
    public final static int joda_time_android_tzdata_asia_samarkand = 2131099936;
    public final static int joda_time_android_tzdata_asia_seoul = 2131099937;
    public final static int joda_time_android_tzdata_asia_shanghai = 2131099938;
    public final static int joda_time_android_tzdata_asia_singapore = 2131099939;
    public final static int joda_time_android_tzdata_asia_srednekolymsk = 2131099940;
    public final static int joda_time_android_tzdata_asia_taipei = 2131099941;
    public final static int joda_time_android_tzdata_asia_tashkent = 2131099942;
    public final static int joda_time_android_tzdata_asia_tbilisi = 2131099943;
    public final static int joda_time_android_tzdata_asia_tehran = 2131099944;
    public final static int joda_time_android_tzdata_asia_tel_aviv = 2131099945;
    public final static int joda_time_android_tzdata_asia_thimphu = 2131099946;
    public final static int joda_time_android_tzdata_asia_tokyo = 2131099947;
    public final static int joda_time_android_tzdata_asia_ulaanbaatar = 2131099948;
    public final static int joda_time_android_tzdata_asia_urumqi = 2131099949;
    public final static int joda_time_android_tzdata_asia_ust_nera = 2131099950;
    public final static int joda_time_android_tzdata_asia_vientiane = 2131099951;
    public final static int joda_time_android_tzdata_asia_vladivostok = 2131099952;
    public final static int joda_time_android_tzdata_asia_yakutsk = 2131099953;
    public final static int joda_time_android_tzdata_asia_yekaterinburg = 2131099954;
    public final static int joda_time_android_tzdata_asia_yerevan = 2131099955;
    /**
     * The atlantic_ group holds 11 ids, 2131099956 to 2131099966, directly after asia_yerevan.
     */
    public final static int joda_time_android_tzdata_atlantic_azores = 2131099956;
    public final static int joda_time_android_tzdata_atlantic_bermuda = 2131099957;
    public final static int joda_time_android_tzdata_atlantic_canary = 2131099958;
    public final static int joda_time_android_tzdata_atlantic_cape_verde = 2131099959;
    public final static int joda_time_android_tzdata_atlantic_faroe = 2131099960;
    public final static int joda_time_android_tzdata_atlantic_jan_mayen = 2131099961;
    public final static int joda_time_android_tzdata_atlantic_madeira = 2131099962;
    public final static int joda_time_android_tzdata_atlantic_reykjavik = 2131099963;
    public final static int joda_time_android_tzdata_atlantic_south_georgia = 2131099964;
    public final static int joda_time_android_tzdata_atlantic_st_helena = 2131099965;
    public final static int joda_time_android_tzdata_atlantic_stanley = 2131099966;
    /**
     * The australia_ group holds 12 ids, 2131099967 to 2131099978. australia_sydney, the last of
     * them, is immediately followed by the first name that has no region prefix.
     */
    public final static int joda_time_android_tzdata_australia_adelaide = 2131099967;
    public final static int joda_time_android_tzdata_australia_brisbane = 2131099968;
    public final static int joda_time_android_tzdata_australia_broken_hill = 2131099969;
    public final static int joda_time_android_tzdata_australia_currie = 2131099970;
    public final static int joda_time_android_tzdata_australia_darwin = 2131099971;
    public final static int joda_time_android_tzdata_australia_eucla = 2131099972;
    public final static int joda_time_android_tzdata_australia_hobart = 2131099973;
    public final static int joda_time_android_tzdata_australia_lindeman = 2131099974;
    public final static int joda_time_android_tzdata_australia_lord_howe = 2131099975;
    public final static int joda_time_android_tzdata_australia_melbourne = 2131099976;
    public final static int joda_time_android_tzdata_australia_perth = 2131099977;
    public final static int joda_time_android_tzdata_australia_sydney = 2131099978;
    /**
     * Names without a region prefix, such as cet and est5edt, are not gathered at the end; they
     * fall into the overall sort. cet through est5edt (2131099979 to 2131099983) sit between
     * australia_sydney and etc_gmt, and hst, met, mst, mst7mdt, pst8pdt and wet are interleaved
     * the same way further down.
     */
    public final static int joda_time_android_tzdata_cet = 2131099979;
    public final static int joda_time_android_tzdata_cst6cdt = 2131099980;
    public final static int joda_time_android_tzdata_eet = 2131099981;
    public final static int joda_time_android_tzdata_est = 2131099982;
    public final static int joda_time_android_tzdata_est5edt = 2131099983;
    /**
     * The etc_ entries sort as plain strings, not by the number in the name: etc_gmt, then
     * etc_gmt_1, etc_gmt_10 through etc_gmt_14, then etc_gmt_2 through etc_gmt_9. As a result
     * etc_gmt_2 (2131099991) is higher than etc_gmt_14 (2131099990), so code that needs numeric
     * order cannot take it from these ids.
     */
    public final static int joda_time_android_tzdata_etc_gmt = 2131099984;
    public final static int joda_time_android_tzdata_etc_gmt_1 = 2131099985;
    public final static int joda_time_android_tzdata_etc_gmt_10 = 2131099986;
    public final static int joda_time_android_tzdata_etc_gmt_11 = 2131099987;
    public final static int joda_time_android_tzdata_etc_gmt_12 = 2131099988;
    public final static int joda_time_android_tzdata_etc_gmt_13 = 2131099989;
    public final static int joda_time_android_tzdata_etc_gmt_14 = 2131099990;
    public final static int joda_time_android_tzdata_etc_gmt_2 = 2131099991;
    public final static int joda_time_android_tzdata_etc_gmt_3 = 2131099992;
    public final static int joda_time_android_tzdata_etc_gmt_4 = 2131099993;
    public final static int joda_time_android_tzdata_etc_gmt_5 = 2131099994;
    public final static int joda_time_android_tzdata_etc_gmt_6 = 2131099995;
    public final static int joda_time_android_tzdata_etc_gmt_7 = 2131099996;
    public final static int joda_time_android_tzdata_etc_gmt_8 = 2131099997;
    public final static int joda_time_android_tzdata_etc_gmt_9 = 2131099998;
    /**
     * The twelve etc_gmtplus entries follow all fourteen etc_gmt_ ones because the underscore
     * sorts before the letter p. Within them the same string order puts gmtplus10 to gmtplus12
     * (2131100000 to 2131100002) right after gmtplus1 (2131099999) and before gmtplus2
     * (2131100003).
     */
    public final static int joda_time_android_tzdata_etc_gmtplus1 = 2131099999;
    public final static int joda_time_android_tzdata_etc_gmtplus10 = 2131100000;
    public final static int joda_time_android_tzdata_etc_gmtplus11 = 2131100001;
    public final static int joda_time_android_tzdata_etc_gmtplus12 = 2131100002;
    public final static int joda_time_android_tzdata_etc_gmtplus2 = 2131100003;
    public final static int joda_time_android_tzdata_etc_gmtplus3 = 2131100004;
    public final static int joda_time_android_tzdata_etc_gmtplus4 = 2131100005;
    public final static int joda_time_android_tzdata_etc_gmtplus5 = 2131100006;
    public final static int joda_time_android_tzdata_etc_gmtplus6 = 2131100007;
    public final static int joda_time_android_tzdata_etc_gmtplus7 = 2131100008;
    public final static int joda_time_android_tzdata_etc_gmtplus8 = 2131100009;
    public final static int joda_time_android_tzdata_etc_gmtplus9 = 2131100010;
    /**
     * etc_uct (2131100011) precedes etc_utc (2131100012) because c sorts before t. etc_utc closes
     * the etc_ group, which began at 2131099984 and so holds 2131100012 - 2131099984 + 1 = 29
     * entries.
     */
    public final static int joda_time_android_tzdata_etc_uct = 2131100011;
    public final static int joda_time_android_tzdata_etc_utc = 2131100012;
    /**
     * The europe_ group holds 59 ids, 2131100013 to 2131100071, the second largest after america_.
     */
    public final static int joda_time_android_tzdata_europe_amsterdam = 2131100013;
    public final static int joda_time_android_tzdata_europe_andorra = 2131100014;
    public final static int joda_time_android_tzdata_europe_athens = 2131100015;
    public final static int joda_time_android_tzdata_europe_belfast = 2131100016;
    public final static int joda_time_android_tzdata_europe_belgrade = 2131100017;
    public final static int joda_time_android_tzdata_europe_berlin = 2131100018;
    public final static int joda_time_android_tzdata_europe_bratislava = 2131100019;
    public final static int joda_time_android_tzdata_europe_brussels = 2131100020;
    public final static int joda_time_android_tzdata_europe_bucharest = 2131100021;
    public final static int joda_time_android_tzdata_europe_budapest = 2131100022;
    public final static int joda_time_android_tzdata_europe_busingen = 2131100023;
    public final static int joda_time_android_tzdata_europe_chisinau = 2131100024;
    public final static int joda_time_android_tzdata_europe_copenhagen = 2131100025;
    public final static int joda_time_android_tzdata_europe_dublin = 2131100026;
    public final static int joda_time_android_tzdata_europe_gibraltar = 2131100027;
    public final static int joda_time_android_tzdata_europe_guernsey = 2131100028;
    public final static int joda_time_android_tzdata_europe_helsinki = 2131100029;
    public final static int joda_time_android_tzdata_europe_isle_of_man = 2131100030;
    public final static int joda_time_android_tzdata_europe_istanbul = 2131100031;
    public final static int joda_time_android_tzdata_europe_jersey = 2131100032;
    public final static int joda_time_android_tzdata_europe_kaliningrad = 2131100033;
    public final static int joda_time_android_tzdata_europe_kiev = 2131100034;
    public final static int joda_time_android_tzdata_europe_lisbon = 2131100035;
    public final static int joda_time_android_tzdata_europe_ljubljana = 2131100036;
    /**
     * As a worked position across the whole class, europe_london is 2131100037, which is
     * 2131100037 - 2131099648 = 389 places after ambient, making it the 390th id.
     */
    public final static int joda_time_android_tzdata_europe_london = 2131100037;
    public final static int joda_time_android_tzdata_europe_luxembourg = 2131100038;
    public final static int joda_time_android_tzdata_europe_madrid = 2131100039;
    public final static int joda_time_android_tzdata_europe_malta = 2131100040;
    public final static int joda_time_android_tzdata_europe_mariehamn = 2131100041;
    public final static int joda_time_android_tzdata_europe_minsk = 2131100042;
    public final static int joda_time_android_tzdata_europe_monaco = 2131100043;
    public final static int joda_time_android_tzdata_europe_moscow = 2131100044;
    public final static int joda_time_android_tzdata_europe_nicosia = 2131100045;
    public final static int joda_time_android_tzdata_europe_oslo = 2131100046;
    public final static int joda_time_android_tzdata_europe_paris = 2131100047;
    public final static int joda_time_android_tzdata_europe_podgorica = 2131100048;
    public final static int joda_time_android_tzdata_europe_prague = 2131100049;
    public final static int joda_time_android_tzdata_europe_riga = 2131100050;
    public final static int joda_time_android_tzdata_europe_rome = 2131100051;
    public final static int joda_time_android_tzdata_europe_samara = 2131100052;
    public final static int joda_time_android_tzdata_europe_san_marino = 2131100053;
    public final static int joda_time_android_tzdata_europe_sarajevo = 2131100054;
    public final static int joda_time_android_tzdata_europe_simferopol = 2131100055;
    public final static int joda_time_android_tzdata_europe_skopje = 2131100056;
    public final static int joda_time_android_tzdata_europe_sofia = 2131100057;
    public final static int joda_time_android_tzdata_europe_stockholm = 2131100058;
    public final static int joda_time_android_tzdata_europe_tallinn = 2131100059;
    public final static int joda_time_android_tzdata_europe_tirane = 2131100060;
    public final static int joda_time_android_tzdata_europe_tiraspol = 2131100061;
    public final static int joda_time_android_tzdata_europe_uzhgorod = 2131100062;
    public final static int joda_time_android_tzdata_europe_vaduz = 2131100063;
    public final static int joda_time_android_tzdata_europe_vatican = 2131100064;
    public final static int joda_time_android_tzdata_europe_vienna = 2131100065;
    public final static int joda_time_android_tzdata_europe_vilnius = 2131100066;
    public final static int joda_time_android_tzdata_europe_volgograd = 2131100067;
    public final static int joda_time_android_tzdata_europe_warsaw = 2131100068;
    public final static int joda_time_android_tzdata_europe_zagreb = 2131100069;
    public final static int joda_time_android_tzdata_europe_zaporozhye = 2131100070;
    public final static int joda_time_android_tzdata_europe_zurich = 2131100071;
    /**
     * hst is a lone entry at 2131100072; it sorts after europe_zurich and before
     * indian_antananarivo.
     */
    public final static int joda_time_android_tzdata_hst = 2131100072;
    /**
     * The indian_ group holds 11 ids, 2131100073 to 2131100083.
     */
    public final static int joda_time_android_tzdata_indian_antananarivo = 2131100073;
    public final static int joda_time_android_tzdata_indian_chagos = 2131100074;
    public final static int joda_time_android_tzdata_indian_christmas = 2131100075;
    public final static int joda_time_android_tzdata_indian_cocos = 2131100076;
    public final static int joda_time_android_tzdata_indian_comoro = 2131100077;
    public final static int joda_time_android_tzdata_indian_kerguelen = 2131100078;
    public final static int joda_time_android_tzdata_indian_mahe = 2131100079;
    public final static int joda_time_android_tzdata_indian_maldives = 2131100080;
    public final static int joda_time_android_tzdata_indian_mauritius = 2131100081;
    public final static int joda_time_android_tzdata_indian_mayotte = 2131100082;
    public final static int joda_time_android_tzdata_indian_reunion = 2131100083;
    /**
     * met, mst and mst7mdt take 2131100084 to 2131100086. mst sorts before mst7mdt because it is a
     * prefix of it, the same rule that orders est and est5edt above.
     */
    public final static int joda_time_android_tzdata_met = 2131100084;
    public final static int joda_time_android_tzdata_mst = 2131100085;
    public final static int joda_time_android_tzdata_mst7mdt = 2131100086;
    /**
     * The pacific_ group holds 39 ids, 2131100087 to 2131100125, and ends with pacific_wallis.
     */
    public final static int joda_time_android_tzdata_pacific_apia = 2131100087;
    public final static int joda_time_android_tzdata_pacific_auckland = 2131100088;
    public final static int joda_time_android_tzdata_pacific_bougainville = 2131100089;
    public final static int joda_time_android_tzdata_pacific_chatham = 2131100090;
    public final static int joda_time_android_tzdata_pacific_chuuk = 2131100091;
    public final static int joda_time_android_tzdata_pacific_easter = 2131100092;
    public final static int joda_time_android_tzdata_pacific_efate = 2131100093;
    public final static int joda_time_android_tzdata_pacific_enderbury = 2131100094;
    public final static int joda_time_android_tzdata_pacific_fakaofo = 2131100095;
    public final static int joda_time_android_tzdata_pacific_fiji = 2131100096;
    public final static int joda_time_android_tzdata_pacific_funafuti = 2131100097;
    public final static int joda_time_android_tzdata_pacific_galapagos = 2131100098;
    public final static int joda_time_android_tzdata_pacific_gambier = 2131100099;
    public final static int joda_time_android_tzdata_pacific_guadalcanal = 2131100100;
    public final static int joda_time_android_tzdata_pacific_guam = 2131100101;
    public final static int joda_time_android_tzdata_pacific_honolulu = 2131100102;
    public final static int joda_time_android_tzdata_pacific_johnston = 2131100103;
    public final static int joda_time_android_tzdata_pacific_kiritimati = 2131100104;
    public final static int joda_time_android_tzdata_pacific_kosrae = 2131100105;
    public final static int joda_time_android_tzdata_pacific_kwajalein = 2131100106;
    public final static int joda_time_android_tzdata_pacific_majuro = 2131100107;
    public final static int joda_time_android_tzdata_pacific_marquesas = 2131100108;
    public final static int joda_time_android_tzdata_pacific_midway = 2131100109;
    public final static int joda_time_android_tzdata_pacific_nauru = 2131100110;
    public final static int joda_time_android_tzdata_pacific_niue = 2131100111;
    public final static int joda_time_android_tzdata_pacific_norfolk = 2131100112;
    public final static int joda_time_android_tzdata_pacific_noumea = 2131100113;
    public final static int joda_time_android_tzdata_pacific_pago_pago = 2131100114;
    public final static int joda_time_android_tzdata_pacific_palau = 2131100115;
    public final static int joda_time_android_tzdata_pacific_pitcairn = 2131100116;
    public final static int joda_time_android_tzdata_pacific_pohnpei = 2131100117;
    public final static int joda_time_android_tzdata_pacific_port_moresby = 2131100118;
    public final static int joda_time_android_tzdata_pacific_rarotonga = 2131100119;
    public final static int joda_time_android_tzdata_pacific_saipan = 2131100120;
    public final static int joda_time_android_tzdata_pacific_tahiti = 2131100121;
    public final static int joda_time_android_tzdata_pacific_tarawa = 2131100122;
    public final static int joda_time_android_tzdata_pacific_tongatapu = 2131100123;
    public final static int joda_time_android_tzdata_pacific_wake = 2131100124;
    public final static int joda_time_android_tzdata_pacific_wallis = 2131100125;
    /**
     * pst8pdt (2131100126) and wet (2131100127) are the last two prefix-free names in the sort,
     * with wet placed between pacific_ and zoneinfomap.
     */
    public final static int joda_time_android_tzdata_pst8pdt = 2131100126;
    public final static int joda_time_android_tzdata_wet = 2131100127;
    /**
     * zoneinfomap sorts last among the tzdata names, so it takes 2131100128, the top of the tzdata
     * range. Counting from 2131099654, the range covers 2131100128 - 2131099654 + 1 = 475 ids.
     */
    public final static int joda_time_android_tzdata_zoneinfomap = 2131100128;
    /**
     * ocean_waves and the three fields after it are blank finals again, assigned in the static
     * block. Their ids, 2131100129 to 2131100132, come after the whole tzdata range rather than
     * after guitar because their names sort after joda, so the ten static-block fields form two
     * runs: six at the bottom of the range and four at the top.
     */
    public final static int ocean_waves;
    public final static int piano;
    public final static int red_alert;
    /**
     * trance is the largest id in the class, 2131100132. 2131100132 - 2131099648 + 1 = 485 ids in
     * total, 10 assigned in the static block and 475 declared as tzdata constants.
     */
    public final static int trance;

    // Assigned here so these ids are not compile-time constants
    static {
        // These assignments run once, when R$raw is initialized, for example on the first read of
        // any of these ten fields from elsewhere. The literals continue the same numbering as the
        // declared constants; ambient here is 2131099654 - 2131099648 = 6 below africa_abidjan.
        ambient = 2131099648;
        birds = 2131099649;
        chill_out = 2131099650;
        digital = 2131099651;
        drums = 2131099652;
        // guitar = 2131099653 and ocean_waves = 2131100129 differ by 476, so the 475 values
        // strictly between them are exactly the tzdata ids, one apiece.
        guitar = 2131099653;
        // No check in this file compares these literals with the tzdata ones. A value here that
        // matched a tzdata literal would compile without complaint, so keeping all 485 values
        // distinct depends on editing them by hand with care.
        ocean_waves = 2131100129;
        piano = 2131100130;
        red_alert = 2131100131;
        // trance is the last assignment. The order of these ten statements does not affect the
        // result because each assigns a literal and none reads another field.
        trance = 2131100132;
    }
}
