/*
 * Maps numeric furniture type codes 0 to 5 to display labels. getFurnitureName scans the constants
 * linearly and returns an empty string for a code that no constant carries, such as 6.
 */
package net.evmetec.java.fgfp.furniture;

public enum FurnitureType {
    FURNITURE_TYPE_0(0, "床")
    ,FURNITURE_TYPE_1(1, "壁紙")
    ,FURNITURE_TYPE_2(2, "窓枠+カーテン")
    ,FURNITURE_TYPE_3(3, "装飾")
    ,FURNITURE_TYPE_4(4, "家具")
    ,FURNITURE_TYPE_5(5, "椅子+机")
    ;

    public final int type;
    public final String furnitureName;

    FurnitureType(int type, String furnitureName) {
        this.type = type;
        this.furnitureName = furnitureName;
    }

    public static String getFurnitureName(int type) {

        String result = "";

        for (FurnitureType one : FurnitureType.values()) {
            if (one.type == type) {
                result = one.furnitureName;
                break;
            }
        }

        return result;
    }
}
