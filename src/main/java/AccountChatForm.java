/*
 * A single Form subclass builds one of five input screens: login, new-user registration, password
 * change, chat editing or whisper sending. The title passed to the constructor decides which
 * screen is built. The constructor creates only the fields and commands that the title needs, and
 * setupCommands then appends them and registers the form as its own listener. commandAction
 * dispatches on the current title, validates the input, writes results into static fields of Main,
 * sends a request through Main.controller and switches to the canvas or to a main-screen state.
 * Fields that belong to other titles stay null, so each handler only touches the members its own
 * title created.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * The fields are filled per title. TextField constraint 0 is ANY and 65536 is PASSWORD, Command
 * type 4 is OK, 2 is BACK and 8 is ITEM, and ChoiceGroup type 1 is EXCLUSIVE.
 */
public class AccountChatForm extends Form implements CommandListener, ActionCodes {
    /**
     * The shared instance is built with an empty title, which matches no branch, so it has no
     * items, no commands and no listener.
     */
    private static Displayable instance; public TextField chatInput;
    private Command sendCommand; private Command backCommand; public TextField passwordField;
    private TextField oldPasswordField; private TextField newPasswordField; private TextField confirmPasswordField;
    public TextField usernameField; public TextField registerNameField; private Command loginCommand;
    private Command returnCommand; private Command cancelCommand; private Command registerCommand;
    private Command insertEmojiCommand; private ChoiceGroup connectModeGroup; private ChoiceGroup savePasswordGroup;
    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized Displayable getInstance() {
        if (instance == null) { instance = new AccountChatForm(""); }
        return instance;
    }
    /**
     * A title that matches none of the five strings leaves every field null, and setupCommands
     * then adds nothing.
     */
    public AccountChatForm(String s) { super(s);
        if (s.equals("新用户注册")) { this.registerCommand = new Command("注册", 4, 1);
            // Both this limit and the pixel-width check in commandAction apply to the name, so the
            // shorter one decides.
            this.registerNameField = new TextField("注册名[不多于8个字符]", "", 8, 0);
            // Connection mode index 0 is CMWAP and 1 is CMNET. The index is stored as-is in
            // Main.connectMode.
            this.returnCommand = new Command("返回", 2, 1); this.connectModeGroup = new ChoiceGroup("连接方式", 1);
            this.connectModeGroup.append("CMWAP", null); this.connectModeGroup.append("CMNET", null);
            // Password fields hold at most 11 characters and are masked by the PASSWORD
            // constraint.
            this.newPasswordField = new TextField("密码[数字和英文]", "", 11, 65536);
            this.confirmPasswordField = new TextField("确认密码", "", 11, 65536);
        } else if (s.equals("用户登录")) { this.passwordField = new TextField("密码", null, 11, 65536);
            this.usernameField = new TextField("用户名", null, 8, 0);
            this.loginCommand = new Command("登录", 4, 1); this.returnCommand = new Command("返回", 2, 1);
            this.connectModeGroup = new ChoiceGroup("连接方式", 1); this.connectModeGroup.append("CMWAP", null);
            this.connectModeGroup.append("CMNET", null);
            // Index 0 means save and index 1 means don't. commandAction sets Main.rememberPassword
            // only when index 0 is selected.
            this.savePasswordGroup = new ChoiceGroup("保存密码", 1); this.savePasswordGroup.append("是", null);
            this.savePasswordGroup.append("否", null);
        } else if (s.equals("编辑聊天内容")) {
            this.chatInput = new TextField("内容[不多于30个字符]", "", 30, 0);
            this.sendCommand = new Command("发送", 4, 1); this.insertEmojiCommand = new Command("插入表情", 8, 1);
            this.backCommand = new Command("返回", 2, 1);
        } else if (s.equals("修改密码")) { this.oldPasswordField = new TextField("原密码", "", 11, 65536);
            this.newPasswordField = new TextField("新密码", "", 11, 65536);
            this.confirmPasswordField = new TextField("确认密码", "", 11, 65536);
            this.sendCommand = new Command("发送", 4, 1); this.returnCommand = new Command("返回", 2, 1);
        } else if (s.equals("发送密语")) {
            this.usernameField = new TextField("接收人：", null, 8, 0);
            this.chatInput = new TextField("密语内容[不多于50个字符]", "", 50, 0);
            this.sendCommand = new Command("发送", 4, 1); this.insertEmojiCommand = new Command("插入表情", 8, 1);
            String[] array = { "表情1", "表情2", "表情3", "表情4", "表情5", "表情6", "表情7", "表情8", "表情9", "表情10", "表情11", "表情12" };
            this.backCommand = new Command("返回", 2, 1);
        }
        // Items are appended here rather than in the branches above, so the append order in
        // setupCommands sets the on-screen order.
        this.setupCommands(s);
    }
    /**
     * Only the handler whose title equals getTitle() runs. Any exception is printed and swallowed,
     * so static fields set before the failure keep their new values.
     */
    public void commandAction(Command command, Displayable displayable) {
        try { String currentTitle = this.getCurrentTitle();
            if (currentTitle.equals("用户登录")) {
                if (command == this.loginCommand) { String string = this.usernameField.getString();
                    String string2 = this.passwordField.getString(); String[] array = new String[2];
                    // Checks run in order, and the first failure shows an alert and returns with
                    // the typed values untouched. An Alert passed to setCurrent returns to this
                    // form when it is dismissed.
                    if (string.length() <= 0) { Main.display.setCurrent(new Alert("系统提示", "请输入用户名!", null, AlertType.ERROR)); return; }
                    if (string2.length() <= 0) { Main.display.setCurrent(new Alert("系统提示", "请输入密码", null, AlertType.ERROR)); return; }
                    // The connection mode index is copied as-is, and rememberPassword is true only
                    // for index 0.
                    Main.connectMode = this.connectModeGroup.getSelectedIndex(); Main.rememberPassword = (this.savePasswordGroup.getSelectedIndex() == 0);
                    // The user name goes into Main.loginName and the password into
                    // Main.passwordValue before request 101 carries both.
                    array[0] = string; array[1] = string2; Main.loginName = array[0]; Main.passwordValue = array[1];
                    // The display moves to the canvas before the request is sent, so the canvas is
                    // showing while the reply is handled.
                    Main.display.setCurrent(Main.canvas); Main.controller.sendRequest(code101, array);
                } else if (command == this.returnCommand) { Main.showMainWithState(5015); } return; }
            else if (currentTitle.equals("新用户注册")) {
                if (command == this.registerCommand) { String string3 = this.registerNameField.getString();
                    String string4 = this.newPasswordField.getString(); String string5 = this.confirmPasswordField.getString();
                    // The chosen avatar is sent both as its row and as a flat index.
                    int selectedRow = Main.canvas.selectedRow;
                    // The flat index counts row-major with Main.maxRank entries per row: column 2
                    // in row 1 with maxRank 5 gives 2 + 1 * 5 = 7.
                    int n = Main.canvas.avatarColumn + Main.canvas.selectedRow * Main.maxRank;
                    // The request layout is name, password, row and flat index. The name is
                    // trimmed, but the password is sent as typed.
                    String[] array2 = new String[4]; String trim = string3.trim();
                    if (trim.length() <= 0) { Main.display.setCurrent(new Alert("系统提示", "请输入注册名！", null, AlertType.ERROR)); return; }
                    // The limit is in pixels, not characters. With cjkCharWidth 12 the name may be
                    // at most 48 pixels wide: four CJK characters, or more narrow Latin ones.
                    if (Main.canvas.stringWidth(trim) > Main.canvas.cjkCharWidth * 4) { Main.display.setCurrent(new Alert("系统提示", "您输入的注册名太长！", null, AlertType.ERROR)); return; }
                    if (string4.length() <= 0) { Main.display.setCurrent(new Alert("系统提示", "请输入密码！", null, AlertType.ERROR)); return; }
                    if (string5.length() <= 0) { Main.display.setCurrent(new Alert("系统提示", "请输入确认密码！", null, AlertType.ERROR)); return; }
                    if (!string5.equals(string4)) { Main.display.setCurrent(new Alert("系统提示", "密码和确认密码不一致！", null, AlertType.ERROR)); return; }
                    // A result other than -1 is taken as the code of the offending character. Tab,
                    // space, CR and LF get readable labels because they would not show when
                    // quoted.
                    int e; if ((e = Main.findInvalidChar(trim)) != -1) { String s = new StringBuffer().append("'").append((char)e).append("'").toString();
                        if (e == 9) { s = "'TAB'"; } else if (e == 32) { s = "'空格'"; } else if (e == 13) { s = "'回车'"; } else if (e == 10) { s = "'换行'"; }
                        Main.display.setCurrent(new Alert("系统提示", new StringBuffer().append("注册名中含有非法字符 ").append(s).toString(), null, AlertType.ERROR)); return; }
                    // The password goes through the strict variant of the check, while the name
                    // used the plain one.
                    if ((e = Main.findInvalidCharStrict(string4)) != -1) { String s2 = new StringBuffer().append("'").append((char)e).append("'").toString();
                        if (e == 9) { s2 = "'TAB'"; } else if (e == 32) { s2 = "'空格'"; } else if (e == 13) { s2 = "'回车'"; } else if (e == 10) { s2 = "'换行'"; }
                        Main.display.setCurrent(new Alert("系统提示", new StringBuffer().append("密码中含有非法字符 ").append(s2).toString(), null, AlertType.ERROR)); return; }
                    // Main.passwordValue is set only after every check has passed, so a rejected
                    // form leaves it unchanged.
                    Main.passwordValue = string4; array2[0] = trim; array2[1] = string4;
                    array2[2] = String.valueOf(selectedRow); array2[3] = String.valueOf(n);
                    Main.connectMode = this.connectModeGroup.getSelectedIndex();
                    Main.display.setCurrent(Main.canvas); Main.controller.sendRequest(code91, array2);
                } else if (command == this.returnCommand) { Main.showMainWithState(5011); } return; }
            else if (currentTitle.equals("修改密码")) {
                // The old password must be non-empty. Then the confirmation must equal the new
                // password before trimming, and the trimmed new password must be non-empty. For
                // example, "ab1 " typed twice passes and "ab1" is sent.
                if (command == this.sendCommand) { String string6 = this.oldPasswordField.getString();
                    String string7 = this.newPasswordField.getString(); String string8 = this.confirmPasswordField.getString();
                    if (string6.length() == 0) { Main.display.setCurrent(new Alert("系统提示", "请输入原密码！", null, AlertType.ERROR)); return; }
                    if (!string8.equals(string7)) { Main.display.setCurrent(new Alert("系统提示", "密码和确认密码不一致！", null, AlertType.ERROR)); return; }
                    String trim2 = string7.trim();
                    if (trim2.length() == 0) { Main.display.setCurrent(new Alert("系统提示", "密码不能为空！", null, AlertType.ERROR)); return; }
                    // The main screen is shown before changePassword is called, and the trimmed
                    // value becomes Main.passwordValue.
                    Main.showMainWithState(5019); Main.passwordValue = trim2;
                    Main.controller.changePassword(string6, trim2);
                    // The fields are cleared only after a send, so nothing typed is left if this
                    // form is shown again.
                    this.oldPasswordField.setString(""); this.newPasswordField.setString(""); this.confirmPasswordField.setString("");
                } else if (command == this.returnCommand) { Main.showMainWithState(5009); }
                // This reset runs after every command on this screen, the return command included,
                // so the canvas menu always starts again from its first entry.
                Main.controller.canvas.selectedIndex = 0; Main.controller.canvas.cursorIndex = 0;
                Main.controller.canvas.loggedIn = false; Main.controller.canvas.subMenuRows = 0; return; }
            else if (currentTitle.equals("编辑聊天内容")) {
                // Line breaks become spaces before trimming, so multi-line input is sent as one
                // line.
                if (command == this.sendCommand) { String string9 = this.chatInput.getString();
                    if (string9 != null) { String trim3 = string9.replace('\r', ' ').replace('\n', ' ').trim();
                        if (trim3.length() == 0) { Main.display.setCurrent(new Alert("系统提示", "输入内容不能为空！", null, AlertType.ERROR)); return; }
                        // Screen 5012 selects sendRoomChat, 5026 selects sendGroupChat, and 5006
                        // or 5000 selects sendLobbyChat. On any other screen nothing is sent.
                        String escapeMarkers = Main.escapeMarkers(trim3);
                        if (GameCanvas.screenId == 5012) { Main.controller.sendRoomChat(escapeMarkers, 1); }
                        else if (GameCanvas.screenId == 5026) { Main.controller.sendGroupChat(escapeMarkers, 1); }
                        else if (GameCanvas.screenId == 5006 || GameCanvas.screenId == 5000) { Main.controller.sendLobbyChat(escapeMarkers, 1); } }
                    // The input is cleared even when no chat method matched the current screen.
                    this.chatInput.setString("");
                    // For the lobby screens, screenId is forced to 5000 unless autoPlay is on, and
                    // the screen then shown follows that value.
                    if (GameCanvas.screenId == 5012) { Main.canvas.spare = 0; Main.showMainWithState(5012); }
                    else if (GameCanvas.screenId == 5026) { Main.showMainWithState(5026); Main.canvas.menuItem = 1; }
                    else if (GameCanvas.screenId == 5006 || GameCanvas.screenId == 5000) { Main.canvas.spare = 0; if (!Main.canvas.autoPlay) GameCanvas.screenId = 5000; Main.showMainWithState(GameCanvas.screenId); }
                    else { Main.showMainWithState(GameCanvas.screenId); } }
                else if (command == this.insertEmojiCommand) {
                    // The page code depends on the originating screen, and returnScreenId remembers
                    // that screen so the emoji screen can return to it.
                    if (GameCanvas.screenId == 5012) { Main.faceTarget = code1301; }
                    else if (GameCanvas.screenId == 5026) { Main.faceTarget = code1101; }
                    else if (GameCanvas.screenId == 5006 || GameCanvas.screenId == 5000) { Main.faceTarget = code1001; }
                    // returnScreenId saves the current screen before 5016 is shown, since showing
                    // it can change screenId.
                    GameCanvas.returnScreenId = GameCanvas.screenId; Main.showMainWithState(5016);
                } else if (command == this.backCommand) {
                    // Back follows the same navigation as send but leaves the typed text in place.
                    if (GameCanvas.screenId == 5012) { Main.showMainWithState(5012); Main.canvas.spare = 0; }
                    else if (GameCanvas.screenId == 5026) { Main.showMainWithState(5026); }
                    else if (GameCanvas.screenId == 5006 || GameCanvas.screenId == 5000) { Main.canvas.spare = 0; if (!Main.canvas.autoPlay) GameCanvas.screenId = 5000; Main.showMainWithState(GameCanvas.screenId); }
                    else { Main.showMainWithState(GameCanvas.screenId); } } return; }
            else if (currentTitle.equals("发送密语")) {
                // The recipient and the message are both trimmed, and the recipient is checked
                // first, so an empty name is reported even when the message is empty too.
                if (command == this.sendCommand) { String trim4 = this.chatInput.getString().replace('\r', ' ').replace('\n', ' ').trim();
                    String string11 = this.usernameField.getString();
                    if (trim4 != null) { trim4 = trim4.trim(); string11 = string11.trim();
                        if (string11.length() <= 0) { Main.display.setCurrent(new Alert("系统提示", "请输入接收人的名字！", null, AlertType.ERROR)); return; }
                        if (trim4.length() == 0) { Main.display.setCurrent(new Alert("系统提示", "输入内容不能为空！", null, AlertType.ERROR)); return; }
                        String escapeMarkers2 = Main.escapeMarkers(trim4);
                        Main.controller.sendWhisper(string11, escapeMarkers2); }
                    // Only the message is cleared, so the recipient stays filled for the next
                    // whisper.
                    this.chatInput.setString(""); Main.showMainWithState(GameCanvas.screenId); }
                else if (command == this.insertEmojiCommand) { GameCanvas.returnScreenId = GameCanvas.screenId;
                    // The whisper screen uses page code code1201 for the emoji screen and also
                    // stores the origin screen in returnScreenId.
                    Main.showMainWithState(5016); Main.faceTarget = code1201; }
                else if (command == this.backCommand) { Main.showMainWithState(GameCanvas.screenId); } return; } return; }
        catch (Exception ex) { ex.printStackTrace(); }
    }
    /**
     * The title is the only key commandAction dispatches on, so retitling the form changes which
     * handler runs.
     */
    private String getCurrentTitle() { return this.getTitle(); }
    private void setupCommands(String s) {
        try { if (s.equals("用户登录")) { this.addCommand(this.loginCommand); this.addCommand(this.returnCommand);
                // Saved credentials prefill the login. A password that was not saved flips the
                // save choice to "no".
                if (Main.userName != null) { this.usernameField.setString(Main.userName);
                    // "^^^" stands for a password that was not saved
                    if (Main.userPassword != null && !Main.userPassword.equals("^^^")) { this.passwordField.setString(Main.userPassword); }
                    else { this.savePasswordGroup.setSelectedIndex(1, true); } }
                // The fields are appended after being prefilled, so the form shows the saved
                // values at once.
                this.append(this.usernameField); this.append(this.passwordField);
                // Main.connectMode must be 0 or 1 here. Any other value throws, the exception is
                // caught, and the remaining items are never appended.
                this.connectModeGroup.setSelectedIndex(Main.connectMode, true); this.append(this.connectModeGroup);
                this.append(this.savePasswordGroup); this.setCommandListener(this); }
            else if (s.equals("新用户注册")) { this.addCommand(this.registerCommand); this.addCommand(this.returnCommand);
                this.append(this.registerNameField); this.append(this.newPasswordField); this.append(this.confirmPasswordField);
                // Here the group is appended before its selection is set. If Main.connectMode is
                // not 0 or 1 the call throws, setCommandListener is skipped, and the register and
                // return commands then reach no handler.
                this.append(this.connectModeGroup); this.connectModeGroup.setSelectedIndex(Main.connectMode, true); this.setCommandListener(this); }
            else if (s.equals("修改密码")) { this.addCommand(this.sendCommand); this.addCommand(this.returnCommand);
                this.append(this.oldPasswordField); this.append(this.newPasswordField); this.append(this.confirmPasswordField);
                this.setCommandListener(this); }
            else if (s.equals("编辑聊天内容")) { this.append(this.chatInput); this.addCommand(this.sendCommand);
                this.addCommand(this.insertEmojiCommand); this.addCommand(this.backCommand); this.setCommandListener(this); }
            else if (s.equals("发送密语")) { this.append(this.usernameField); this.append(this.chatInput); this.addCommand(this.sendCommand);
                this.addCommand(this.insertEmojiCommand); this.addCommand(this.backCommand); this.setCommandListener(this); } }
        catch (Exception ex) { ex.printStackTrace(); }
    }
}
