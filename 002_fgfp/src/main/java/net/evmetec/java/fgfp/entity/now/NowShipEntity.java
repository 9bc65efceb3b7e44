/*
 * Holds one owned ship whose public fields are filled from the api keys named in the CPOD
 * annotations; hpPercent and projectEntities have no mapping and are set elsewhere or derived. The
 * lookup methods resolve related records through KancolleDatabase tables: the master ship by
 * shipId, owned equipment by the ids in slotItems, the fleet whose shipIds contains this id, and
 * an active plan whose shipId matches this id. columnComplete is meant to run once the mapped
 * fields are filled, because it takes primaryKey from id and derives hpPercent from the current
 * and maximum hitpoints. callDeckPortName and toString are built on top of these lookups.
 */
package net.evmetec.java.fgfp.entity.now;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import live.citrus.pulse.database.object.CPOD;
import live.citrus.pulse.database.object.CPObjectDatabaseRecord;
import live.citrus.pulse.database.object.CPObjectDatabaseTable;
import live.citrus.pulse.variable.numeric.CPNumericUtils;

import net.evmetec.java.fgfp.entity.master.MstShipEntity;
import net.evmetec.java.fgfp.entity.master.MstSlotItemEntity;
import net.evmetec.java.fgfp.entity.project.PrjShipHeadEntity;
import net.evmetec.java.fgfp.kancolle.KancolleDatabase;
import net.evmetec.java.fgfp.kancolle.KancolleDefinition;

/**
 * <PRE>
 * 保有船实体(对应kancolle api)
 * </PRE>
 */
public class NowShipEntity extends CPObjectDatabaseRecord
{
    /** 保有船ID(非船只ID) */
    @CPOD("api_id")
    public Integer id;

    /** 船只ID */
    @CPOD("api_ship_id")
    public Integer shipId;

    /** 等级 */
    @CPOD("api_lv")
    public Integer level;

    /** 经验, 0:当前经验值(累计) */
    @CPOD("api_exp")
    public List<Integer> experiences;

    /** 状态(疲劳度) */
    @CPOD("api_cond")
    public Integer condition;

    /** 装备数 */
    @CPOD("api_slotnum")
    public Integer slotItemCount;

    /** 装备ID */
    @CPOD("api_slot")
    public List<Integer> slotItems;

    /** 航空载量 */
    @CPOD("api_onslot")
    public List<Integer> aircraftMounts;

    /** 入渠时间 */
    @CPOD("api_ndock_time")
    public Integer bathTime;

    /** 入渠item */
    @CPOD("api_ndock_item")
    public List<Integer> bathItems;

    /** 现强化值 */
    @CPOD("api_kyouka")
    public List<Integer> powerUppers;

    /** 现搭载燃料量 */
    @CPOD("api_fuel")
    public Integer supplyFuel;

    /** 现搭载弹药量 */
    @CPOD("api_bull")
    public Integer supplyBullet;

    /** 现耐久 */
    @CPOD("api_nowhp")
    public Integer hitpointNow;

    /** 最大耐久 */
    @CPOD("api_maxhp")
    public Integer hitpointMax;

    /** 装甲 */
    @CPOD("api_soukou")
    public List<Integer> armors;

    /** 回避 */
    @CPOD("api_kaihi")
    public List<Integer> evades;

    /** 速力 */
    @CPOD("api_soku")
    public Integer speedType;

    /** 射程 */
    @CPOD("api_leng")
    public Integer lengthType;

    /** 火力 */
    @CPOD("api_karyoku")
    public List<Integer> fires;

    /** 雷装 */
    @CPOD("api_raisou")
    public List<Integer> thunderstrokes;

    /** 对空 */
    @CPOD("api_taiku")
    public List<Integer> antiAircrafts;

    /** 对潜 */
    @CPOD("api_taisen")
    public List<Integer> antiSubmarine;

    /** 索敌 */
    @CPOD("api_sakuteki")
    public List<Integer> scounts;

    /** 运 */
    @CPOD("api_lucky")
    public List<Integer> lucks;

    /** 是否被锁定 */
    @CPOD("api_locked")
    public Integer locked;

    /** 耐久比例(实体中计算) */
    public Double hpPercent;

    /** 此船关联的计划 */
    public List<PrjShipHeadEntity> projectEntities;

    /**
     * 根据船只ID获取船只信息实体
     *
     * @return 船只信息实体
     */
    public MstShipEntity callShipEntity()
    {
        // A shipId of 0 returns null without touching the table, and a null shipId would throw on
        // equals.
        MstShipEntity entity = null;

        if(!this.shipId.equals(0))
            entity = (MstShipEntity)KancolleDatabase.callTable(MstShipEntity.class).callRecord(this.shipId);

        return entity;
    }

    /**
     * 保有船装备ID对应的装备信息
     *
     * @return 装备信息实体
     */
    public List<NowSlotItemEntity> callSlotItemEntities()
    {
        CPObjectDatabaseTable slotItemTable = KancolleDatabase.callTable(NowSlotItemEntity.class);

        // Sized to slotItems, but -1 entries are skipped, so the result can be shorter than the
        // slot list.
        List<NowSlotItemEntity> slotItemEntities = new ArrayList<>(this.slotItems.size());

        for(Integer slotItemId : this.slotItems)
        {
            // Here only -1 marks an empty slot, while countRepairItem skips every id less than or
            // equal to 0.
            if(slotItemId.equals(-1))
                continue;
            // Each id is looked up as a key in the table's record map, and whatever the map holds
            // for that key is added, in slot order.
            slotItemEntities.add((NowSlotItemEntity)slotItemTable.callRecords().get(slotItemId));
        }

        return slotItemEntities;
    }

    /**
     * 保有船所属的舰队
     *
     * @return 所属的舰队信息实体
     */
    public NowDeckPortEntity callDeckPortEntity()
    {
        NowDeckPortEntity deckPortEntity = null;

        // This is a linear scan over every fleet record, so the cost grows with the number of
        // fleets times their ship lists.
        Collection<CPObjectDatabaseRecord> entities = KancolleDatabase.callTable(NowDeckPortEntity.class).callRecords().values();

        for(CPObjectDatabaseRecord one : entities)
        {
            NowDeckPortEntity entity = (NowDeckPortEntity)one;

            for(Integer shipId : entity.shipIds)
            {
                if(shipId.equals(this.id))
                {
                    deckPortEntity = entity;
                    // The break only leaves the inner loop, and the check below ends the outer
                    // one, so the first fleet in iteration order that lists this id is returned.
                    break;
                }
            }
            if(deckPortEntity != null)
                break;
        }

        return deckPortEntity;
    }

    /**
     * 保有船所属的舰队名
     *
     * @return 所属的舰队名
     */
    public String callDeckPortName()
    {
        // An empty string, rather than null, is returned when the ship belongs to no fleet.
        String deckPortName = "";

        NowDeckPortEntity deckPortEntity = this.callDeckPortEntity();

        if(deckPortEntity != null)
            deckPortName = deckPortEntity.name;

        return deckPortName;
    }

    /**
     * 查询关联的有效的计划
     *
     * @return 计划信息实体
     */
    public PrjShipHeadEntity callProcessingHeadShipEntity()
    {
        PrjShipHeadEntity entity = null;

        // The plan's shipId is matched against this owned-ship id, not against the master shipId
        // field.
        Predicate<CPObjectDatabaseRecord> sameShipPredicate = (t) -> ((PrjShipHeadEntity)t).shipId.equals(this.id);
        // A plan counts as active only while its status is created or processing.
        Predicate<CPObjectDatabaseRecord> activePredicate = (t) -> (((PrjShipHeadEntity)t).status.equals(PrjShipHeadEntity.STATUS_CREATED) ||
                                                                    ((PrjShipHeadEntity)t).status.equals(PrjShipHeadEntity.STATUS_PROCESSING));

        Collection<CPObjectDatabaseRecord> entities = KancolleDatabase.callTable(PrjShipHeadEntity.class).callRecords().values();

        List<CPObjectDatabaseRecord> shipHeadEntities = entities.stream().filter(sameShipPredicate.and(activePredicate)).collect(Collectors.toList());

        // When several active plans match, the first in the table's iteration order is returned;
        // when none match, the result is null.
        if(shipHeadEntities.size() > 0)
            entity = (PrjShipHeadEntity)shipHeadEntities.get(0);

        return entity;
    }

    /**
     * 统计保有船装备的修理设施数
     *
     * @return 装备数
     */
    public int countRepairItem()
    {
        int count = 0;

        for(Integer slotItemId : this.slotItems)
        {
            // Empty slots (-1) and 0 are skipped before any lookup is made.
            if(slotItemId <= 0)
                continue;

            // The table is fetched again for every slot, and the owned item is then resolved to
            // its master record.
            NowSlotItemEntity nowSlotItemEntity = (NowSlotItemEntity)KancolleDatabase.callTable(NowSlotItemEntity.class).callRecord(slotItemId);
            MstSlotItemEntity mstSlotItemEntity = nowSlotItemEntity.callSlotItemEntity();
            // Only master ids equal to AKASHI_REPAIR_ITEM_ID are counted, so slots [a, b, -1]
            // where a and b both resolve to that id give 2.
            if(mstSlotItemEntity != null && mstSlotItemEntity.id.equals(KancolleDefinition.AKASHI_REPAIR_ITEM_ID))
                count += 1;
        }

        return count;
    }

    public void columnComplete()
    {
        // An existing primary key is kept, and only a missing one is taken from id.
        if(this.primaryKey == null)
            this.primaryKey = this.id;

        /** 计算耐久比例 */
        BigDecimal hpPercent = CPNumericUtils.percent(this.hitpointNow, this.hitpointMax, 3);
        // The value comes from CPNumericUtils.percent of hitpointNow over hitpointMax, with 3
        // passed as its last argument, and is stored as a double.
        this.hpPercent = hpPercent.doubleValue();
    }

    public String toString()
    {
        // This looks up the master ship, so the name is empty when shipId is 0 or no record is
        // found; the output reads as "id, name, Lv:level".
        MstShipEntity shipEntity = this.callShipEntity();
        String shipName = "";
        if(shipEntity != null)
            shipName = shipEntity.name;
        return this.id + ", " + shipName + ", Lv:" + this.level;
    }
}
