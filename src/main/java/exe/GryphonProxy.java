package exe;

import cli.CLIOptions;
import cli.ICLIOptions;
import cli.IIntegerOption;
import cli.IStringOption;
import cli.ISwitchOption;
import cli.IntegerOption;
import cli.StringOption;
import cli.SwitchOption;

import display.GameDisplay;
import display.RemoteDisplayProxy;
import display.SwingDisplay;

import interfaces.providers.ICodeProvider;
import interfaces.providers.IPersistentStorageProvider;
import interfaces.providers.ITransientStorageProvider;
import interfaces.vm.lib.IPlugin;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import javax.swing.UIManager;

import logging.GlobalError;

import providers.EntityCodeProvider;
import providers.FileResourceProvider;
import providers.TransientStorage;

import services.Entities;
import services.GameControl;
import services.GraphicTemplates;
import services.Implements;
import services.LogicTemplates;
import services.Messaging;
import services.NetworkInformations;
import services.Observer;
import services.ObserverAfter;
import services.ObserverBefore;
import services.RollbackException;
import services.Signal;
import services.Transactions;

import storage.MemStorage;

import util.FileUtils;

@SuppressWarnings("all")
public class GryphonProxy {

	public static void main(String args[]) {
		ICLIOptions cli;
		ISwitchOption debugMode;
		ISwitchOption cliHelp;
		ISwitchOption cliInfo;
		IStringOption modelPath;
		IStringOption entity;
		IStringOption message;
		IIntegerOption iport;

		cli = new CLIOptions(args);

		debugMode = new SwitchOption(null, "debug", "Enable debug");
		cli.addOption(debugMode);

		cliHelp = new SwitchOption("h", "help", "Show this help");
		cli.addOption(cliHelp);

		cliInfo = new SwitchOption(null, "info",
				"Show copyright info and redistribution license");
		cli.addOption(cliInfo);

		modelPath = new StringOption(null, "mpath", "Model path", ".", false);
		cli.addOption(modelPath);

		entity = new StringOption(null, "initEntity",
				"Entity name for the initialization", "init", false);
		cli.addOption(entity);

		message = new StringOption(null, "initMessage",
				"Initialization message contents", "label=init;", false);

		cli.addOption(message);

		iport = new IntegerOption(null, "port",
				"Port to listen on", 7855, false);
		cli.addOption(iport);

		if (!cli.parse() || cliHelp.getValue()) {
			if (cliInfo.getValue()) {
				printInfo();
			} else {
				cli.printUsage();
			}
			System.exit(1);
		}

		FileUtils.debugMode = debugMode.getValue();

		new FileResourceProvider(modelPath.getValue());

		ICodeProvider cp = new EntityCodeProvider();
		Map<String, Object> msg = new HashMap<String, Object>();

		fillMessage(msg, message.getValue());

		// Seta um look mais apropriado para o Java
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
			// Use the default (metal) look and feel.
		}

		new GryphonProxy(cp, iport.getValue(), entity.getValue(), msg);
	}

	/**
	 * Preenche a mensagem com os pares chave/valor provindos de um parametro
	 * <expr> no formato label=init;prioridade=alta;
	 * 
	 * @param msg
	 *            A mensagem na qual os dados serao inseridos
	 * @param expr
	 *            A mensagem em formato programavel visto acima
	 */
	private static void fillMessage(Map<String, Object> msg, String expr) {
		try {
			StringTokenizer st = new StringTokenizer(expr, ";");
			while (st.hasMoreTokens()) {
				StringTokenizer data = new StringTokenizer(st.nextToken(), "=");
				String key = data.nextToken();
				String value = data.nextToken();
				msg.put(key, value);
			}
		} catch (Exception e) {
			System.out.println("Error: Invalid initial message provided");
			System.exit(1);
		}
	}

	/**
	 * Construtor da classe
	 */
	public GryphonProxy(ICodeProvider cp, int port, String entity,
			Map<String, Object> msg) {

		ExecutionProxy e = new ExecutionProxy(cp);

		// objetos para middleware de trigger
		ObserverBefore obefore = new ObserverBefore(e);
		ObserverAfter oafter = new ObserverAfter(e);

		// associando as operacoes de trigger ao observer
		Observer observer = new Observer(obefore, oafter);

		// Provedor de Persistencia
		IPersistentStorageProvider persistent = new MemStorage(observer);

		// Provedor de Transientes
		ITransientStorageProvider trans = new TransientStorage(
				persistent, observer);

		// Operacoes de Before
		e.registerPlugin(obefore);

		// Operacoes de After
		e.registerPlugin(oafter);

		/*
		 * Entidades
		 */
		Entities entlib = new Entities(
				trans);
		e.registerPlugin(entlib);

		// Enviador de Mensagens
		IPlugin messaging = new Messaging(e);

		// Transacoes
		IPlugin transactions = new Transactions(trans);

		// Templates graficos
		IPlugin graphicTemplate = new GraphicTemplates();

		// Templates de logica
		IPlugin logicTemplate = new LogicTemplates();

		// Funcionalidades para implementar controle de jogo contra espionagem
		// de secrets
		IPlugin gamecontrol = new GameControl(persistent);

		// Funcionalidades para composicao de objetos genericos - leve e puro
		IPlugin implementsBehavior = new Implements(cp);

		IPlugin networkInformations = new NetworkInformations(port);

		// Sinais podem ser trabalhados a qualquer momento
		IPlugin signal = new Signal();

		// Exibidor de Itens Graficos - front-end Java Swing
		IPlugin swingdisplay = new SwingDisplay(e);
		e.registerPlugin(swingdisplay);

		IPlugin gamedisplay = new GameDisplay(
				e, (SwingDisplay) swingdisplay, new RemoteDisplayProxy(e));
		e.registerPlugin(gamedisplay);

		e.registerPlugin(messaging);
		e.registerPlugin(transactions);

		e.registerPlugin(signal);
		e.registerPlugin(gamecontrol);

		e.registerPlugin(graphicTemplate);
		e.registerPlugin(logicTemplate);
		e.registerPlugin(implementsBehavior);
		e.registerPlugin(networkInformations);

		// objeto thread para receber mensagens da rede
		new Thread(new ASyncServer(e, port)).start();

		// espera 500ms para que ocorra a inicializacao da thread
		try {
			Thread.sleep(500);
		} catch (InterruptedException e2) {
			GlobalError.printStackTrace(e2);
		}
		// envia mensagem inicial ao jogo
		try {
			e.execute(entity, msg);
		} catch (Throwable e1) {
			if (e1 instanceof RollbackException) {
				System.out.format("(EXCE) %s\n", e1.getMessage());
			} else {
				System.out.println("Execution terminated because of exception");
				GlobalError.printStackTrace(e1);
			}
		}
	}

	private static void printInfo() {
	}

}
