package com.welvinia.askgoogle;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.permissions.Permissible;
import org.bukkit.scheduler.BukkitRunnable;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

class SearchCommand implements CommandExecutor {

    private AskGoogle plugin;
    private static String searchUrl;
    private static String charset;
    private static final String[] stringTable;
    private static final String[] stringCache;

    // Decodes the packed string table used by decryptString
    static {
        String[] table = new String[32];
        int count = 0;
        String data = "})v\u0004\u0083\u00BC\u00B2\u0013\u0091R\u00D5\u00F6\u00DC\f\u00B5\u008A\u001F\u001D1g\u0097\u00CBT\u00A9H7\u001F\u00F2}\u00B0~\u00F2F+\u001F\u00F1\u00F2\u00D2\u0084\u0006SO\u00AD\u00F8!\u0091xw\u00C8tI\u00A9\u00B6\u00C3\u00A5\"\u0089^";
        int dataLength = "})v\u0004\u0083\u00BC\u00B2\u0013\u0091R\u00D5\u00F6\u00DC\f\u00B5\u008A\u001F\u001D1g\u0097\u00CBT\u00A9H7\u001F\u00F2}\u00B0~\u00F2F+\u001F\u00F1\u00F2\u00D2\u0084\u0006SO\u00AD\u00F8!\u0091xw\u00C8tI\u00A9\u00B6\u00C3\u00A5\"\u0089^".length();
        char partLength = '\r';
        int pos = -1;
        boolean secondBlock = false;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 44;
                        break;
                    case 1:
                        mask = 96;
                        break;
                    case 2:
                        mask = 122;
                        break;
                    case 3:
                        mask = 87;
                        break;
                    case 4:
                        mask = 107;
                        break;
                    case 5:
                        mask = 50;
                        break;
                    default:
                        mask = 74;
                        break;
                }
                chars[index] = (char) (chars[index] ^ mask);
                index++;
            } while (index < chars.length);
            table[count++] = new String(chars).intern();
            if ((pos += partLength) < dataLength) {
                partLength = data.charAt(pos);
                continue;
            }
            if (secondBlock) {
                break;
            }
            data = "C2\u009E\u00B8Rj\u0004\u0013\u0001\u009D!\n\u00B6\u00B9|\u00C0)}bM\u00DDJ\u00126\u0004t24\u00DF+-\u0005\u00A1\u001D[\u00DF\u00ABY\u00E1\u009F\u00BD\u0005`\u00F1]\u00D9\u00C6\u0007\u00B9\u0090\u00B5\u00C7\u00BA\u00BF\u00EC\u0005\u0016W\u0084B\u0002\"l-\u00D7\u001A;u\u00AE\u0005G\u001E\u00E3A$\u00E9\u0083\u00D1\u008B\u00BB\u0014\u00DB\u0003\u0091\u00AF\u00A02|\u0001\u00ED\u00E0\u00DF\u0082D\u00BE\u009D\f\u00E9P\u0094F@\f\u00A1\u00AA\u009F\u0017\u00E5\u001C\u0006\u00D6\bX\u00D5\u0000\u00BC1O\u00AA\u00B3\u00EA\u00B7k?\u00C6cf\u00BDT&V\u0019\u00B3\u0015\u00A2\u00DF+s\u009D\u0081r\u00EFI\u00CC\u00DA\u00F7\u00AAW=\u009CO7\n\u008E\u00C21R\u00AAB> \u00A4\u00F7#\u0007t\u0005\u00CFi\u00B5Tw\u0005j\u00848wj\u0004\u0019\u000E\u00D5#\u0015\u0000o\u00CC\u001A\u00A13E$\u009D\u00C6\u00A4c\t\u00F0\nx\u0002%\u00CB\u00EE\u009E\u0005&\u00E2z*\u00D2\u0007\u00AFO\u0094\u00C8\u009Ep\u001D\u000F$\u00B4]\u00B7\u00E6\u00CA\u001E\u00DD\u0004\u008Bs\u00DA\u0096\u00FD\u0016\u0004h&\u00E3\u0015\u0006\u00E1If\u00D7M\u008A\u000F\u0093\u00A4(+\u00C4SQ\u00C1\u00F6\u0092KL\u0018\u001Ek\u0017l\u00A8,\u00A0\u001E\rb\u0080\u00B2M\u0084\u00CC4\u0005\u00C2\u00DD\u0088\u00C2~@\r\u008Cf\u0006)o\u008A\u0010\u00F5<\u0010\u0082\u00EC\u0089\u00BC|\u00ABM\u00F1n\u000E-k-\u00ECOR\u0003UqQ\u000FAb\u00F1ms\u0091\u00AC\u00B6R\u00E6\u00BCv\u00C5U\u009B\u0010C\u00C6\u00D2g\u00B4\u00F9\u00D5\u00AC\u00D2:\u00A7\u00E3\u00CAs\u00BF\u00A0\n\f\u00E3\u00D1\u00D0||\u0006Xp.\t|Fr\u00C9\u0003!\u00A2\u00A0\u0093";
            dataLength = "C2\u009E\u00B8Rj\u0004\u0013\u0001\u009D!\n\u00B6\u00B9|\u00C0)}bM\u00DDJ\u00126\u0004t24\u00DF+-\u0005\u00A1\u001D[\u00DF\u00ABY\u00E1\u009F\u00BD\u0005`\u00F1]\u00D9\u00C6\u0007\u00B9\u0090\u00B5\u00C7\u00BA\u00BF\u00EC\u0005\u0016W\u0084B\u0002\"l-\u00D7\u001A;u\u00AE\u0005G\u001E\u00E3A$\u00E9\u0083\u00D1\u008B\u00BB\u0014\u00DB\u0003\u0091\u00AF\u00A02|\u0001\u00ED\u00E0\u00DF\u0082D\u00BE\u009D\f\u00E9P\u0094F@\f\u00A1\u00AA\u009F\u0017\u00E5\u001C\u0006\u00D6\bX\u00D5\u0000\u00BC1O\u00AA\u00B3\u00EA\u00B7k?\u00C6cf\u00BDT&V\u0019\u00B3\u0015\u00A2\u00DF+s\u009D\u0081r\u00EFI\u00CC\u00DA\u00F7\u00AAW=\u009CO7\n\u008E\u00C21R\u00AAB> \u00A4\u00F7#\u0007t\u0005\u00CFi\u00B5Tw\u0005j\u00848wj\u0004\u0019\u000E\u00D5#\u0015\u0000o\u00CC\u001A\u00A13E$\u009D\u00C6\u00A4c\t\u00F0\nx\u0002%\u00CB\u00EE\u009E\u0005&\u00E2z*\u00D2\u0007\u00AFO\u0094\u00C8\u009Ep\u001D\u000F$\u00B4]\u00B7\u00E6\u00CA\u001E\u00DD\u0004\u008Bs\u00DA\u0096\u00FD\u0016\u0004h&\u00E3\u0015\u0006\u00E1If\u00D7M\u008A\u000F\u0093\u00A4(+\u00C4SQ\u00C1\u00F6\u0092KL\u0018\u001Ek\u0017l\u00A8,\u00A0\u001E\rb\u0080\u00B2M\u0084\u00CC4\u0005\u00C2\u00DD\u0088\u00C2~@\r\u008Cf\u0006)o\u008A\u0010\u00F5<\u0010\u0082\u00EC\u0089\u00BC|\u00ABM\u00F1n\u000E-k-\u00ECOR\u0003UqQ\u000FAb\u00F1ms\u0091\u00AC\u00B6R\u00E6\u00BCv\u00C5U\u009B\u0010C\u00C6\u00D2g\u00B4\u00F9\u00D5\u00AC\u00D2:\u00A7\u00E3\u00CAs\u00BF\u00A0\n\f\u00E3\u00D1\u00D0||\u0006Xp.\t|Fr\u00C9\u0003!\u00A2\u00A0\u0093".length();
            partLength = '\u0006';
            pos = -1;
            secondBlock = true;
        }
        stringTable = table;
        stringCache = new String[32];
        searchUrl = decryptString(8631, 8558);
        charset = decryptString(8636, -2301);
    }

    SearchCommand(AskGoogle plugin) {
        this.plugin = plugin;
    }

    private ChatColor permissionColor(Permissible permissible, String permission) {
        if (!permissible.hasPermission(permission)) return ChatColor.GRAY;
        return ChatColor.AQUA;
    }

    private boolean checkPermission(Permissible permissible, String permission) {
        return permissible.hasPermission(permission);
    }

    /* (non-Javadoc)
     * @see org.bukkit.command.CommandExecutor#onCommand(org.bukkit.command.CommandSender, org.bukkit.command.Command, java.lang.String, java.lang.String[])
     */
    public boolean onCommand(CommandSender commandSender, Command command, String label, String[] args) {
        if (args == null) {
            this.sendHelp(commandSender);
            return true;
        }
        if (args.length == 0) {
            this.sendHelp(commandSender);
            return true;
        }
        if (args.length == 1 && args[0].equalsIgnoreCase(decryptString(8613, -5572))) {
            this.sendHelp(commandSender);
            return true;
        }
        String subCommand = args[0].toLowerCase();
        switch (subCommand.hashCode()) {
            case -934641255: {
                if (!subCommand.equals(decryptString(8620, -25688))) break;
                this.reloadConfig(commandSender);
                return true;
            }
            case 95458899: {
                if (!subCommand.equals(decryptString(8634, 10441))) break;
                this.setDebug(commandSender, args);
                return true;
            }
        }
        this.searchAsync(commandSender, args);
        return true;
    }

    private void sendHelp(CommandSender sender) {
        sender.sendMessage(decryptString(8611, 23608) + ChatColor.YELLOW + "" + ChatColor.GREEN + decryptString(8618, -6494) + ChatColor.YELLOW + decryptString(8615, 6521) + ChatColor.RESET + decryptString(8630, 20512));
        sender.sendMessage(decryptString(8614, -19924) + ChatColor.AQUA + decryptString(8610, 26452));
        if (this.checkPermission(sender, decryptString(8609, -6231))) {
            sender.sendMessage(decryptString(8622, -31069) + this.permissionColor(sender, decryptString(8623, -5189)) + decryptString(8639, -30515));
        }
        if (this.checkPermission(sender, decryptString(8617, 9150))) {
            sender.sendMessage(decryptString(8622, -31069) + this.permissionColor(sender, decryptString(8617, 9150)) + decryptString(8632, -16803));
        }
    }

    private void setDebug(CommandSender commandSender, String[] args) {
        if (commandSender instanceof Player && !commandSender.isOp()) {
            return;
        }
        if (commandSender instanceof ConsoleCommandSender || commandSender instanceof Player) {
            if (args.length <= 1) return;
            if (!args[0].equalsIgnoreCase(decryptString(8626, -28508))) return;
            AskGoogle.debug = Boolean.parseBoolean(args[1]);
        } else {
            return;
        }
        AskGoogle.logger.info(decryptString(8627, -23316) + AskGoogle.debug);
    }

    private void reloadConfig(CommandSender commandSender) {
        if (commandSender instanceof Player && !this.checkPermission(commandSender, decryptString(8623, -5189))) {
            return;
        }
        if (commandSender instanceof ConsoleCommandSender || commandSender instanceof Player) {
            this.plugin.config.reload();
        } else {
            return;
        }
        commandSender.sendMessage(ChatColor.AQUA + decryptString(8616, -25859));
    }

    private void searchAsync(final CommandSender sender, final String[] args) {
        if (sender instanceof Player && !sender.hasPermission(decryptString(8629, 14639))) {
            return;
        }
        if (sender instanceof ConsoleCommandSender || sender instanceof Player) {
            new BukkitRunnable() {
                public void run() {
                    SearchCommand.this.sendResults(sender, args);
                }
            }.runTaskAsynchronously(this.plugin);
            return;
        }
    }

    private String joinArgs(String[] args) {
        StringBuilder stringBuilder = new StringBuilder();
        for (String arg : args) {
            stringBuilder.append(arg).append(" ");
        }
        return stringBuilder.toString();
    }

    private void sendResults(CommandSender sender, String[] args) {
        Map<String, String> map = this.search(this.joinArgs(args));
        if (map.size() <= 0) return;
        sender.sendMessage(this.plugin.config.resultHeader);
        sender.sendMessage(ChatColor.YELLOW + decryptString(8612, -7974));
        for (String key : map.keySet()) {
            sender.sendMessage(this.plugin.config.resultFormat.replace(decryptString(8637, 6788), key).replace(decryptString(8633, 10662), map.get(key)));
        }
    }

    private Map<String, String> search(String query) {
        HashMap<String, String> results = new HashMap<String, String>();
        try {
            String url = searchUrl + URLEncoder.encode(query, charset);
            Document document = Jsoup.connect(url).userAgent(this.plugin.config.userAgent).get();
            if (AskGoogle.debug) {
                System.out.println(decryptString(8635, -29979) + url);
                System.out.println(decryptString(8619, 23250) + document);
                System.out.println(decryptString(8624, -501) + this.plugin.config.resultSelector);
            }
            for (Element element : document.select(this.plugin.config.resultSelector)) {
                String shortText = element.text();
                String shortLink = element.attr(decryptString(8625, -3787));
                if (AskGoogle.debug) {
                    System.out.println(decryptString(8638, -19471) + shortText);
                    System.out.println(decryptString(8628, 27828) + shortLink);
                }
                shortLink = URLDecoder.decode(shortLink.substring(shortLink.indexOf("=") + 1, shortLink.indexOf('&')), charset);
                if (!shortLink.startsWith(decryptString(8608, -31618))) continue;
                results.put(shortText, shortLink);
            }
        }
        catch (Exception exception) {
            if (AskGoogle.debug) {
                exception.printStackTrace();
            }
            AskGoogle.logger.info(decryptString(8621, 1377));
        }
        return results;
    }

    // Decodes and caches an entry of the string table
    private static String decryptString(int id, int seed) {
        int index = (id ^ 8629) & 0xffff;
        if (stringCache[index] != null) {
            return stringCache[index];
        }
        char[] chars = stringTable[index].toCharArray();
        int offset;
        switch (chars[0] & 0xff) {
            case 0: offset = 187; break;
            case 1: offset = 106; break;
            case 2: offset = 7; break;
            case 3: offset = 77; break;
            case 4: offset = 129; break;
            case 5: offset = 49; break;
            case 6: offset = 32; break;
            case 7: offset = 211; break;
            case 8: offset = 64; break;
            case 9: offset = 44; break;
            case 10: offset = 79; break;
            case 11: offset = 68; break;
            case 12: offset = 6; break;
            case 13: offset = 221; break;
            case 14: offset = 146; break;
            case 15: offset = 46; break;
            case 16: offset = 158; break;
            case 17: offset = 11; break;
            case 18: offset = 212; break;
            case 19: offset = 195; break;
            case 20: offset = 52; break;
            case 21: offset = 75; break;
            case 22: offset = 107; break;
            case 23: offset = 228; break;
            case 24: offset = 154; break;
            case 25: offset = 217; break;
            case 26: offset = 163; break;
            case 27: offset = 59; break;
            case 28: offset = 247; break;
            case 29: offset = 185; break;
            case 30: offset = 179; break;
            case 31: offset = 2; break;
            case 32: offset = 110; break;
            case 33: offset = 25; break;
            case 34: offset = 175; break;
            case 35: offset = 186; break;
            case 36: offset = 18; break;
            case 37: offset = 240; break;
            case 38: offset = 188; break;
            case 39: offset = 84; break;
            case 40: offset = 190; break;
            case 41: offset = 238; break;
            case 42: offset = 227; break;
            case 43: offset = 39; break;
            case 44: offset = 118; break;
            case 45: offset = 225; break;
            case 46: offset = 20; break;
            case 47: offset = 165; break;
            case 48: offset = 241; break;
            case 49: offset = 113; break;
            case 50: offset = 98; break;
            case 51: offset = 183; break;
            case 52: offset = 55; break;
            case 53: offset = 223; break;
            case 54: offset = 21; break;
            case 55: offset = 50; break;
            case 56: offset = 152; break;
            case 57: offset = 9; break;
            case 58: offset = 148; break;
            case 59: offset = 191; break;
            case 60: offset = 151; break;
            case 61: offset = 193; break;
            case 62: offset = 13; break;
            case 63: offset = 222; break;
            case 64: offset = 94; break;
            case 65: offset = 253; break;
            case 66: offset = 56; break;
            case 67: offset = 31; break;
            case 68: offset = 82; break;
            case 69: offset = 214; break;
            case 70: offset = 167; break;
            case 71: offset = 208; break;
            case 72: offset = 120; break;
            case 73: offset = 224; break;
            case 74: offset = 12; break;
            case 75: offset = 232; break;
            case 76: offset = 156; break;
            case 77: offset = 131; break;
            case 78: offset = 136; break;
            case 79: offset = 5; break;
            case 80: offset = 145; break;
            case 81: offset = 255; break;
            case 82: offset = 124; break;
            case 83: offset = 83; break;
            case 84: offset = 139; break;
            case 85: offset = 4; break;
            case 86: offset = 207; break;
            case 87: offset = 24; break;
            case 88: offset = 45; break;
            case 89: offset = 70; break;
            case 90: offset = 243; break;
            case 91: offset = 111; break;
            case 92: offset = 170; break;
            case 93: offset = 115; break;
            case 94: offset = 155; break;
            case 95: offset = 134; break;
            case 96: offset = 109; break;
            case 97: offset = 112; break;
            case 98: offset = 40; break;
            case 99: offset = 17; break;
            case 100: offset = 41; break;
            case 101: offset = 127; break;
            case 102: offset = 121; break;
            case 103: offset = 226; break;
            case 104: offset = 16; break;
            case 105: offset = 135; break;
            case 106: offset = 36; break;
            case 107: offset = 90; break;
            case 108: offset = 142; break;
            case 109: offset = 178; break;
            case 110: offset = 137; break;
            case 111: offset = 209; break;
            case 112: offset = 43; break;
            case 113: offset = 126; break;
            case 114: offset = 159; break;
            case 115: offset = 157; break;
            case 116: offset = 189; break;
            case 117: offset = 143; break;
            case 118: offset = 237; break;
            case 119: offset = 73; break;
            case 120: offset = 67; break;
            case 121: offset = 74; break;
            case 122: offset = 180; break;
            case 123: offset = 38; break;
            case 124: offset = 99; break;
            case 125: offset = 215; break;
            case 126: offset = 78; break;
            case 127: offset = 213; break;
            case 128: offset = 1; break;
            case 129: offset = 192; break;
            case 130: offset = 239; break;
            case 131: offset = 86; break;
            case 132: offset = 173; break;
            case 133: offset = 100; break;
            case 134: offset = 194; break;
            case 135: offset = 15; break;
            case 136: offset = 229; break;
            case 137: offset = 216; break;
            case 138: offset = 162; break;
            case 139: offset = 177; break;
            case 140: offset = 140; break;
            case 141: offset = 206; break;
            case 142: offset = 250; break;
            case 143: offset = 103; break;
            case 144: offset = 97; break;
            case 145: offset = 116; break;
            case 146: offset = 197; break;
            case 147: offset = 169; break;
            case 148: offset = 245; break;
            case 149: offset = 150; break;
            case 150: offset = 176; break;
            case 151: offset = 61; break;
            case 152: offset = 141; break;
            case 153: offset = 234; break;
            case 154: offset = 66; break;
            case 155: offset = 161; break;
            case 156: offset = 60; break;
            case 157: offset = 117; break;
            case 158: offset = 149; break;
            case 159: offset = 114; break;
            case 160: offset = 201; break;
            case 161: offset = 104; break;
            case 162: offset = 28; break;
            case 163: offset = 69; break;
            case 164: offset = 58; break;
            case 165: offset = 65; break;
            case 166: offset = 48; break;
            case 167: offset = 34; break;
            case 168: offset = 42; break;
            case 169: offset = 81; break;
            case 170: offset = 119; break;
            case 171: offset = 35; break;
            case 172: offset = 144; break;
            case 173: offset = 203; break;
            case 174: offset = 236; break;
            case 175: offset = 19; break;
            case 176: offset = 54; break;
            case 177: offset = 27; break;
            case 178: offset = 130; break;
            case 179: offset = 172; break;
            case 180: offset = 202; break;
            case 181: offset = 29; break;
            case 182: offset = 218; break;
            case 183: offset = 30; break;
            case 184: offset = 96; break;
            case 185: offset = 10; break;
            case 186: offset = 53; break;
            case 187: offset = 147; break;
            case 188: offset = 254; break;
            case 189: offset = 87; break;
            case 190: offset = 51; break;
            case 191: offset = 196; break;
            case 192: offset = 230; break;
            case 193: offset = 233; break;
            case 194: offset = 160; break;
            case 195: offset = 219; break;
            case 196: offset = 105; break;
            case 197: offset = 91; break;
            case 198: offset = 251; break;
            case 199: offset = 200; break;
            case 200: offset = 220; break;
            case 201: offset = 101; break;
            case 202: offset = 174; break;
            case 203: offset = 204; break;
            case 204: offset = 33; break;
            case 205: offset = 88; break;
            case 206: offset = 72; break;
            case 207: offset = 22; break;
            case 208: offset = 92; break;
            case 209: offset = 198; break;
            case 210: offset = 23; break;
            case 211: offset = 246; break;
            case 212: offset = 133; break;
            case 213: offset = 132; break;
            case 214: offset = 168; break;
            case 215: offset = 71; break;
            case 216: offset = 205; break;
            case 217: offset = 108; break;
            case 218: offset = 0; break;
            case 219: offset = 14; break;
            case 220: offset = 125; break;
            case 221: offset = 62; break;
            case 222: offset = 184; break;
            case 223: offset = 249; break;
            case 224: offset = 199; break;
            case 225: offset = 80; break;
            case 226: offset = 128; break;
            case 227: offset = 47; break;
            case 228: offset = 95; break;
            case 229: offset = 242; break;
            case 230: offset = 164; break;
            case 231: offset = 26; break;
            case 232: offset = 123; break;
            case 233: offset = 8; break;
            case 234: offset = 181; break;
            case 235: offset = 85; break;
            case 236: offset = 122; break;
            case 237: offset = 153; break;
            case 238: offset = 89; break;
            case 239: offset = 244; break;
            case 240: offset = 182; break;
            case 241: offset = 171; break;
            case 242: offset = 248; break;
            case 243: offset = 252; break;
            case 244: offset = 76; break;
            case 245: offset = 235; break;
            case 246: offset = 57; break;
            case 247: offset = 3; break;
            case 248: offset = 63; break;
            case 249: offset = 166; break;
            case 250: offset = 37; break;
            case 251: offset = 93; break;
            case 252: offset = 231; break;
            case 253: offset = 210; break;
            case 254: offset = 138; break;
            default: offset = 102; break;
        }
        int evenKey = (seed & 0xff) - offset;
        if (evenKey < 0) {
            evenKey += 256;
        }
        int oddKey = ((seed & 0xffff) >>> 8) - offset;
        if (oddKey < 0) {
            oddKey += 256;
        }
        for (int i = 0; i < chars.length; ++i) {
            if (i % 2 == 0) {
                chars[i] = (char) (chars[i] ^ evenKey);
                evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
                continue;
            }
            chars[i] = (char) (chars[i] ^ oddKey);
            oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
        }
        stringCache[index] = new String(chars).intern();
        return stringCache[index];
    }

}
