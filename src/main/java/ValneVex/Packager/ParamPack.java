/*
 * Holds one set of integer settings covering heating, film, speeds, dimensions, strain, timing and
 * panels, each read and written through its own getter and setter. Callers fill an instance field
 * by field and read it back later. There is no validation or derived state. Every field stays 0
 * until it is set, and toString gives a one-line dump for logging.
 */
package ValneVex.Packager;

public class ParamPack 
{
	/**
	 * Like every field below, these are plain ints with no unit or range enforced, so negative or
	 * out-of-range values are stored unchanged.
	 */
	private int heat_temperature;	   //加热温度
	private int heat_time;   	   //加热时间
	private int stretch;    //伸膜速度
	
	/**
	 * Writes film_width, which is declared further down; Java allows this order, and it is the
	 * same field that getFilm_width reads.
	 */
	public void setFilm_width(int film_width) {
		this.film_width = film_width;
	}

	/**
	 * General operating settings; each one reads as 0 until its setter has been called.
	 */
	private int heat_fan;//热风
	private int average_heat;//平热
	private int rise_position;//升降位置
	private int tray;//托盘气缸
	private int pack_condition;//包装条件
	private int supply_speed;//送物速度
	private int pack_speed;//包装速度
	private int depth;//深度
	private int width;//宽度
	private int bottom;//下部
	private int height;//高度

	/**
	 * These values are stored independently, so nothing ties one to another; front_strain and
	 * rear_strain, for example, are not combined into front_rear_strain.
	 */
	private int front_middle_strain;//前中耐力强
	private int front_side_strain;//前侧耐力强
	private int rear_side_strain;//后侧耐力强
	private int both_sides_stretch;//两侧拉力
	private int front_strain;//前耐力强
	private int rear_strain;//后耐力强
	private int both_sides_strain;//两侧耐力强
	private int front_rear_stretch;//前后拉力
	private int cooling_time;//冷却时间
	private int heat_position;//高温抑制
	private int film_length;//胶膜长度
	private int torque_pack;//扭矩包装
	private int front_panel;//前压板
	private int rear_panel;//后压板
	private int front_shrink_length;//前压缩长度
	private int front_shrink_time;//前压缩时间
	private int rear_shrink_length;//后压缩长度
	private int rear_shrink_time;//后压缩时间
	private int side_panel_move_time;//侧压操作时间
	private int side_panel_move_length;//侧压移位长度
	private int front_rear_strain;//前后耐力强
	private int lifter_down_on;//升降器操作开

	/**
	 * Its getter is placed directly below it and its setter near the top of the class, but both
	 * use this one field.
	 */
	private int film_width;	//胶膜宽度
	public int getFilm_width() {
		return film_width;
	}

	/**
	 * Each setter overwrites one field with the argument exactly as given. Repeated calls keep
	 * only the last value, and nothing is notified of the change.
	 */
	public void setHeat_temperature(int heat_temperature) {
		this.heat_temperature = heat_temperature;
	}
	public void setHeat_time(int heat_time) {
		this.heat_time = heat_time;
	}
	public void setStretch(int stretch) {
		this.stretch = stretch;
	}
	public void setHeat_fan(int heat_fan) {
		this.heat_fan = heat_fan;
	}
	public void setAverage_heat(int average_heat) {
		this.average_heat = average_heat;
	}
	public void setRise_position(int rise_position) {
		this.rise_position = rise_position;
	}
	public void setTray(int tray) {
		this.tray = tray;
	}
	public void setPack_condition(int pack_condition) {
		this.pack_condition = pack_condition;
	}
	public void setSupply_speed(int supply_speed) {
		this.supply_speed = supply_speed;
	}
	public void setPack_speed(int pack_speed) {
		this.pack_speed = pack_speed;
	}
	public void setDepth(int depth) {
		this.depth = depth;
	}
	public void setWidth(int width) {
		this.width = width;
	}
	public void setBottom(int bottom) {
		this.bottom = bottom;
	}
	public void setHeight(int height) {
		this.height = height;
	}

	//Packager对象的gette、setter方法
	public void setFront_middle_strain(int front_middle_strain) {
		this.front_middle_strain = front_middle_strain;
	}

	public void setFront_side_strain(int front_side_strain) {
		this.front_side_strain = front_side_strain;
	}

	public void setRear_side_strain(int rear_side_strain) {
		this.rear_side_strain = rear_side_strain;
	}

	public void setBoth_sides_stretch(int both_sides_stretch) {
		this.both_sides_stretch = both_sides_stretch;
	}

	public void setFront_strain(int front_strain) {
		this.front_strain = front_strain;
	}

	public void setRear_strain(int rear_strain) {
		this.rear_strain = rear_strain;
	}

	public void setBoth_sides_strain(int both_sides_strain) {
		this.both_sides_strain = both_sides_strain;
	}

	public void setFront_rear_stretch(int front_rear_stretch) {
		this.front_rear_stretch = front_rear_stretch;
	}

	public void setCooling_time(int cooling_time) {
		this.cooling_time = cooling_time;
	}

	public void setHeat_position(int heat_position) {
		this.heat_position = heat_position;
	}

	public void setFilm_length(int film_length) {
		this.film_length = film_length;
	}

	public void setTorque_pack(int torque_pack) {
		this.torque_pack = torque_pack;
	}

	public void setFront_panel(int front_panel) {
		this.front_panel = front_panel;
	}

	public void setRear_panel(int rear_panel) {
		this.rear_panel = rear_panel;
	}

	public void setFront_shrink_length(int front_shrink_length) {
		this.front_shrink_length = front_shrink_length;
	}

	public void setFront_shrink_time(int front_shrink_time) {
		this.front_shrink_time = front_shrink_time;
	}

	public void setRear_shrink_length(int rear_shrink_length) {
		this.rear_shrink_length = rear_shrink_length;
	}

	public void setRear_shrink_time(int rear_shrink_time) {
		this.rear_shrink_time = rear_shrink_time;
	}

	public void setSide_panel_move_time(int side_panel_move_time) {
		this.side_panel_move_time = side_panel_move_time;
	}

	public void setSide_panel_move_length(int side_panel_move_length) {
		this.side_panel_move_length = side_panel_move_length;
	}

	public void setFront_rear_strain(int front_rear_strain) {
		this.front_rear_strain = front_rear_strain;
	}

	public void setLifter_down_on(int lifter_down_on) {
		this.lifter_down_on = lifter_down_on;
	}


	/**
	 * Getters return the stored value directly, so a field that was never set reads as 0 and
	 * cannot be told apart from an explicit 0.
	 */
	public int getHeat_temperature() {
		return heat_temperature;
	}
	public int getHeat_time() {
		return heat_time;
	}
	public int getStretch() {
		return stretch;
	}
	public int getHeat_fan() {
		return heat_fan;
	}
	public int getAverage_heat() {
		return average_heat;
	}
	public int getRise_position() {
		return rise_position;
	}
	public int getTray() {
		return tray;
	}
	public int getPack_condition() {
		return pack_condition;
	}
	public int getSupply_speed() {
		return supply_speed;
	}
	public int getPack_speed() {
		return pack_speed;
	}
	public int getDepth() {
		return depth;
	}
	public int getWidth() {
		return width;
	}
	public int getBottom() {
		return bottom;
	}
	public int getHeight() {
		return height;
	}

	/**
	 * Getters for the strain, stretch, timing and panel group, in the same order as the fields are
	 * declared.
	 */
	public int getFront_middle_strain() {
		return front_middle_strain;
	}

	public int getFront_side_strain() {
		return front_side_strain;
	}

	public int getRear_side_strain() {
		return rear_side_strain;
	}

	public int getBoth_sides_stretch() {
		return both_sides_stretch;
	}

	public int getFront_strain() {
		return front_strain;
	}

	public int getRear_strain() {
		return rear_strain;
	}

	public int getBoth_sides_strain() {
		return both_sides_strain;
	}

	public int getFront_rear_stretch() {
		return front_rear_stretch;
	}

	public int getCooling_time() {
		return cooling_time;
	}

	public int getHeat_position() {
		return heat_position;
	}

	public int getFilm_length() {
		return film_length;
	}

	public int getTorque_pack() {
		return torque_pack;
	}

	public int getFront_panel() {
		return front_panel;
	}

	public int getRear_panel() {
		return rear_panel;
	}

	public int getFront_shrink_length() {
		return front_shrink_length;
	}

	public int getFront_shrink_time() {
		return front_shrink_time;
	}

	public int getRear_shrink_length() {
		return rear_shrink_length;
	}

	public int getRear_shrink_time() {
		return rear_shrink_time;
	}

	public int getSide_panel_move_time() {
		return side_panel_move_time;
	}

	public int getSide_panel_move_length() {
		return side_panel_move_length;
	}

	public int getFront_rear_strain() {
		return front_rear_strain;
	}

	public int getLifter_down_on() {
		return lifter_down_on;
	}

	/**
	 * Concatenates the current values into one string in field declaration order. It only reads
	 * the fields, so calling it for logging changes no state.
	 */
	@Override
	public String toString() {
		return "ParamPack{" +
				"heat_temperature=" + heat_temperature +
				", heat_time=" + heat_time +
				", stretch=" + stretch +
				"" + heat_fan +
				", average_heat=" + average_heat +
				", rise_position=" + rise_position +
				", tray=" + tray +
				", pack_condition=" + pack_condition +
				", supply_speed=" + supply_speed +
				", pack_speed=" + pack_speed +
				", depth=" + depth +
				", width=" + width +
				", bottom=" + bottom +
				", height=" + height +
				", front_middle_strain=" + front_middle_strain +
				", front_side_strain=" + front_side_strain +
				", rear_side_strain=" + rear_side_strain +
				", both_sides_stretch=" + both_sides_stretch +
				", front_strain=" + front_strain +
				", rear_strain=" + rear_strain +
				", both_sides_strain=" + both_sides_strain +
				", front_rear_stretch=" + front_rear_stretch +
				", cooling_time=" + cooling_time +
				", heat_position=" + heat_position +
				", film_length=" + film_length +
				", torque_pack=" + torque_pack +
				", front_panel=" + front_panel +
				", rear_panel=" + rear_panel +
				", front_shrink_length=" + front_shrink_length +
				", front_shrink_time=" + front_shrink_time +
				", rear_shrink_length=" + rear_shrink_length +
				", rear_shrink_time=" + rear_shrink_time +
				", side_panel_move_time=" + side_panel_move_time +
				", side_panel_move_length=" + side_panel_move_length +
				", front_rear_strain=" + front_rear_strain +
				", lifter_down_on=" + lifter_down_on +
				", film_width=" + film_width +
				'}';
	}
}
