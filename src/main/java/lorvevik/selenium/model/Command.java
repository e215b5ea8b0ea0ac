package lorvevik.selenium.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import lorvevik.selenium.ExecutableCommand;
import lorvevik.selenium.selenese.Commands;
import lorvevik.util.ObjectUtils;
import lorvevik.util.ObservableList;

/**
 * Selenese 스크립트의 명령 하나입니다.
 * <p>
 * 제자리에서 바뀌면(setter, 인자나 중첩 명령의 변경) 관찰자에게 알립니다. 같음은 동일성입니다:
 * 뷰어와 핸들러가 명령을 동일성으로 찾으므로 equals와 hashCode를 재정의하지 않습니다.
 */
@JsonPropertyOrder({ "title", "keyword", "arguments", "commands" })
public class Command extends Observable {

    protected String title;

    protected String keyword;

    /** 인자, 바뀌면 이 명령이 알립니다. */
    protected final ObservableList<String> arguments = new ObservableList<String>();

    /** 중첩 명령(control 명령이 실행), 바뀌면 이 명령이 알립니다. */
    protected final ObservableList<Command> commands = new ObservableList<Command>();

    /** 인자와 중첩 명령의 변경을 이 명령의 변경으로 전합니다. */
    private final Observer relay = new Observer() {

        @Override
        public void update(final Observable o, final Object arg) {
            changed();
        }
    };

    public Command() {
        arguments.addObserver(relay);
        commands.addObserver(relay);
    }

    protected void changed() {
        setChanged();
        notifyObservers();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(final String title) {
        if (!ObjectUtils.equal(this.title, title)) {
            this.title = title;
            changed();
        }
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(final String keyword) {
        if (!ObjectUtils.equal(this.keyword, keyword)) {
            this.keyword = keyword;
            changed();
        }
    }

    /**
     * @return 인자 목록, 고치면 이 명령이 알립니다.
     */
    public List<String> getArguments() {
        return arguments;
    }

    /**
     * 인자 목록의 내용을 바꿉니다.
     */
    public void setArguments(final List<String> arguments) {
        replace(this.arguments, arguments);
    }

    /**
     * @return 중첩 명령 목록, 고치면 이 명령이 알립니다.
     */
    public List<Command> getCommands() {
        return commands;
    }

    /**
     * 중첩 명령 목록의 내용을 바꿉니다.
     */
    public void setCommands(final List<Command> commands) {
        replace(this.commands, commands);
    }

    /**
     * 중첩 명령을 뒤에 덧붙입니다.
     */
    public void addCommands(final Command... commands) {
        this.commands.addAll(Arrays.asList(commands));
    }

    /**
     * @return keyword의 명령 명세, 없으면 null
     */
    @JsonIgnore
    public ExecutableCommand getSpecification() {
        return Commands.get(keyword);
    }

    /**
     * @return 중첩 명령까지 복사한 새 명령
     */
    @Override
    public Command clone() {
        final Command clone = new Command();
        copy(this, clone);
        return clone;
    }

    /**
     * from의 내용을 중첩 명령까지 복사하여 to에 넣습니다.
     */
    public static void copy(final Command from, final Command to) {
        to.setTitle(from.getTitle());
        to.setKeyword(from.getKeyword());
        to.setArguments(from.getArguments());
        final ArrayList<Command> nested = new ArrayList<Command>();
        for (final Command command : from.getCommands()) {
            nested.add(command.clone());
        }
        to.setCommands(nested);
    }

    /**
     * 내용이 다를 때만 바꾸고, 한 번만 알립니다.
     */
    protected <E> void replace(final ObservableList<E> target, final List<E> source) {
        final ArrayList<E> copy = source == null ? new ArrayList<E>() : new ArrayList<E>(source);
        if (target.equals(copy)) {
            return;
        }
        target.deleteObserver(relay);
        try {
            target.clear();
            target.addAll(copy);
        } finally {
            target.addObserver(relay);
        }
        changed();
    }

    @Override
    public String toString() {
        return title + " (" + keyword + " " + arguments + ")";
    }
}
