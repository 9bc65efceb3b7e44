/*
 * Holds one furniture master record read from api_ fields and adds a display name for its type.
 */
package net.evmetec.java.fgfp.entity.master;

import java.util.ArrayList;
import java.util.List;

import live.citrus.pulse.database.object.CPOD;
import live.citrus.pulse.database.object.CPObjectDatabaseRecord;

public class MstFurnitureEntity extends CPObjectDatabaseRecord {
    @CPOD("api_id")
    public Integer id;
    @CPOD("api_title")
    public String name;
    @CPOD("api_type")
    public Integer type;
    @CPOD("api_no")
    public Integer furnitureNo;
    @CPOD("api_rarity")
    public Integer rarity;
    @CPOD("api_price")
    public Integer price;
    @CPOD("api_saleflg")
    public Integer saleFlg;
    @CPOD("api_season")
    public Integer season;
    @CPOD("api_description")
    public String description;

    public String typeName;


    // Display names indexed by furniture type
    public static List<String> typeNames = new ArrayList<String>() {
        {
            add("床");
            add("壁紙");
            add("窓枠+カーテン");
            add("装飾");
            add("家具");
            add("椅子+机");
        }
    };


    /**
     * Sets the primary key from id when absent and uses type as a list index, so type must be 0 to
     * 5. Any other value throws IndexOutOfBoundsException.
     */
    public void columnComplete() {
        if (primaryKey == null) {
            primaryKey = id;
        }
        typeName = typeNames.get(type);
    }


    /**
     * Renders as id:name(typeName), so a type 0 record shows 床 in the parentheses.
     */
    @Override
    public String toString() {
        return id + ":" + name + "(" + typeName + ")";
    }
}
