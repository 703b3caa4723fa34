/**
 * Maps a level value in 1..144 to a group, an in-group offset, a display code and a question
 * index.
 */
public class LevelCode {

    public boolean sameGroup(LevelCode le)
    {
        return le.group == group;
    }

    public LevelCode() {
    }

    public LevelCode(int le) {
        int[] nums = new int[] {0, 36, 72, 108, 136, 144};
        int[] val = new int[] { 1, 2, 3, 4, 5 };
        flag = false;
        value = le;
        for (int i = 0; i < val.length; i++) {
            if (le > nums[i] && le <= nums[i + 1]) { 
            	group = val[i];
            	// Offsets step every four values, and in group 5 every two: value 40 gives group
            	// 2, offset 1, and value 140 gives group 5, offset 2.
            	offset = (((le - nums[i]) - 1) / (i >= 4 ? 2 : 4)) + 1;
            	code = group;
            	// In group 4 the code grows with the offset, reaching 10 at value 136.
            	if (code == 4)
            		code += (offset - 1);
              break;
            }
        }
       
		// Values up to 136 share one index per four; from 137 on each value gets its own, so 136
		// gives 33 and 137 gives 34.
		if (le <= 136)
			index = (le - 1) / 4;
		else
			index = (le - 137) + 34;
    }

    public boolean sameCode(LevelCode le)
    {
    	return le.code == code;
    }
    
    public boolean visible, flag, enabled, fresh;

    // 关卡的值，范围是[1, 144]
    public int value;

    //问题索引
    public int index;
    
    // 关卡的组，范围是[1, 5]
    public int group;

    // 关卡的显示值
    public int code;

    // 关卡在组内的偏移
    public int offset;

    public boolean isGroupFive()
    {
        return group == 5;
    }

    public boolean matches(Object other)
    {
        // Code 10 never matches, not even itself.
        return code == ((LevelCode)other).code && offset == ((LevelCode)other).offset && code != 10;
    }
}
