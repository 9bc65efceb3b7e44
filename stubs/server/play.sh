#!/bin/bash
# The browser's part, made up: POSTs the game's calls one by one through the program's proxy
# to the stand-in server (stubs/server/GameServer.java), in the order the game makes them.
#   stubs/server/play.sh [PROXY_PORT=8888] [SERVER_PORT=18080]
# Start the program and a freshly started GameServer first (the server picks numbered answers
# by call count, see GameServer.java). STEP (default 1) and START_WAIT (default 15) are the
# seconds waited after each call and after the first three calls.
PROXY=${1:-8888}
SERVER=${2:-18080}
STEP=${STEP:-1}
START_WAIT=${START_WAIT:-15}

# call PATH [FORM] [--data-urlencode NAME=VALUE ...]
call() {
	local path=$1 form=${2:+&$2} code
	shift $(( $# < 2 ? $# : 2 ))
	code=$(curl -s -o /dev/null -w '%{http_code}' -x "http://127.0.0.1:$PROXY" \
		--data "api_token=x&api_verno=1$form" "$@" "http://127.0.0.1:$SERVER/kcsapi/$path")
	echo "$code $path"
	if [ "$code" != 200 ]; then
		exit 1
	fi
	sleep "$STEP"
}

# login: the program's start-up waits for the files these three make
call api_start2
call api_get_member/require_info
call api_port/port 'api_port=1&api_sort_key=5&spi_sort_order=2'
sleep "$START_WAIT"

call api_req_member/get_incentive
call api_get_member/basic
call api_get_member/questlist 'api_page_no=1&api_tab_id=0'
call api_get_member/record
call api_req_ranking/mxltvkpyuklh 'api_pageNo=1&api_ranking=1'
call api_req_member/updatedeckname 'api_deck_id=1&api_name_id=' --data-urlencode 'api_name=第一水雷戦隊'
call api_get_member/material

# supply, development (made, then failed), improvement, scrapping equipment
call api_req_hokyu/charge 'api_kind=3&api_id_items=1%2C3%2C4&api_onslot=1'
call api_req_kousyou/createitem 'api_item1=10&api_item2=10&api_item3=10&api_item4=10&api_multiple_flag=0'
call api_req_kousyou/createitem 'api_item1=10&api_item2=10&api_item3=10&api_item4=10&api_multiple_flag=0'
call api_get_member/slot_item
call api_req_kousyou/remodel_slot 'api_id=1&api_slot_id=11&api_certain_flag=0'
call api_req_kousyou/destroyitem2 'api_slotitem_ids=16%2C19'

# building a ship in dock 1, taking it (the docks are then empty) and putting it in fleet 1
call api_req_kousyou/createship 'api_kdock_id=1&api_item1=30&api_item2=30&api_item3=30&api_item4=30&api_item5=1&api_large_flag=0&api_highspeed=0'
call api_get_member/kdock
call api_req_kousyou/getship 'api_kdock_id=1'
call api_get_member/kdock
# a high-speed build in dock 2: done at once, its dock reports completion time 0
call api_req_kousyou/createship 'api_kdock_id=2&api_item1=30&api_item2=30&api_item3=30&api_item4=30&api_item5=1&api_large_flag=0&api_highspeed=1'
call api_get_member/kdock
call api_req_hensei/change 'api_id=1&api_ship_idx=3&api_ship_id=11'
call api_req_hensei/preset_select 'api_deck_id=1&api_preset_no=1'

# modernization, scrapping a ship
call api_req_kaisou/powerup 'api_id=1&api_id_items=10'
call api_req_kousyou/destroyship 'api_ship_id=6'
call api_get_member/ship3 'api_shipid=1&api_sort_key=5&spi_sort_order=2'
call api_get_member/material

# repair docks: ship 3 into dock 2 with a bucket, then a bucket on dock 1 (ship 2)
call api_get_member/ndock
call api_req_nyukyo/start 'api_ship_id=3&api_ndock_id=2&api_highspeed=1'
call api_req_nyukyo/speedchange 'api_ndock_id=1'

# practice with fleet 1
call api_get_member/practice
call api_req_practice/battle 'api_deck_id=1&api_formation_id=1&api_enemy_id=20000002'
call api_req_practice/battle_result

# expeditions: fleet 2 on mission 2, fleet 3 on mission 1 and called back, fleet 2 back
call api_get_member/mission
call api_req_mission/start 'api_deck_id=2&api_mission_id=2&api_mission=1'
call api_req_mission/start 'api_deck_id=3&api_mission_id=1&api_mission=1'
call api_req_mission/return_instruction 'api_deck_id=3'
call api_req_mission/result 'api_deck_id=2'
call api_port/port 'api_port=1&api_sort_key=5&spi_sort_order=2'

# sortie to 1-1 with fleet 1
call api_get_member/mapinfo
call api_req_map/start 'api_deck_id=1&api_maparea_id=1&api_mapinfo_no=1&api_formation_id=1'
call api_req_sortie/battle 'api_formation=1&api_recovery_type=0'
call api_req_sortie/battleresult
call api_get_member/ship_deck 'api_deck_rid=1'
call api_req_map/next 'api_recovery_type=0'
call api_port/port 'api_port=1&api_sort_key=5&spi_sort_order=2'

# combined fleet sortie (fleets 1 and 2)
call api_req_map/start 'api_deck_id=1&api_maparea_id=1&api_mapinfo_no=1&api_formation_id=11'
call api_req_combined_battle/battle 'api_formation=11&api_recovery_type=0'
call api_req_combined_battle/battleresult
call api_port/port 'api_port=1&api_sort_key=5&spi_sort_order=2'
