package unnamed;

/**
 * An item by id: 1 to 3 are potions, 4 money from monsters, 29, 59, 89 and 119 the guide's gear.
 */
public final class ItemData
{
	public int id;
	public String name;
	public int hpRestore;
	public int energyRestore;

	public ItemData(final int id) {
		this.id = id;
		switch (id) {
			case 1:
				this.name = "金创药";
				this.hpRestore = 100;
				break;
			case 2:
				this.name = "大还丹";
				this.hpRestore = 500;
				break;
			case 3:
				this.name = "回气散";
				this.energyRestore = 50;
				break;
			case 4:
				this.name = "金钱";
				break;
			case 29:
				this.name = "青铜剑";
				break;
			case 59:
				this.name = "皮甲";
				break;
			case 89:
				this.name = "护身符";
				break;
			default:
				this.name = "神行靴";
		}
	}
}
